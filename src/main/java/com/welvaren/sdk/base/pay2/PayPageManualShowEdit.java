/*
 * Builds a vertical form for reporting a manual remittance: amount, destination bank, remittance
 * time, payer name, phone, and a submit button. The amount and name fields filter typing by
 * putting back the previous text whenever an edit breaks their rules. Bank and time are chosen
 * through modal dialogs, and each choice is stored as the row's view tag: an Integer index into
 * the arrays built by setBankData, or a Date. On submit, the fields are checked in screen order
 * and stop at the first problem. If all pass, a ManualEditData goes to the listener registered
 * through setOnPayPageManualShowEditListener.
 */
package com.welvaren.sdk.base.pay2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.welvaren.sdk.base.util.MsgUtil;
import com.welvaren.sdk.base.util.TextUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 点击手动汇款之后的 汇款信息 编辑页面
 */
public class PayPageManualShowEdit extends ViewPayBase {
    /**
     * Root of the whole form, returned by getView; tapping any empty part of it hides the soft
     * keyboard.
     */
    private LinearLayout mLayoutAll;

    protected ViewPayInput mViewPayInputMoney;
    private ViewPayInput mViewPayInputBank;
    private ViewPayInput mViewPayInputTime;
    private ViewPayInput mViewPayInputName;
    private ViewPayInput mViewPayInputPhone;
    private ViewPayBtn mViewPayBtn;

    /**
     * These ids let the single shared mOnEditorAction listener tell which EditText fired the
     * action.
     */
    private final int ID_EDIT_MONEY = 60001;
    private final int ID_EDIT_NAME = 60002;
    private final int ID_EDIT_PHONE = 60003;

    /**
     * Built by setBankData with the same length and order as bankTags, so a dialog index selects
     * both the display name and the tag.
     */
    private String[] bankNames; // 前面带空格方便显示
    private String[] bankTags; // 银行标签

    /**
     * Builds every child view at once, so every field is non-null once construction finishes.
     */
    PayPageManualShowEdit(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mLayoutAll = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        mLayoutAll.setLayoutParams(params);
        mLayoutAll.setOrientation(LinearLayout.VERTICAL);

        // 汇款金额
        mViewPayInputMoney = new ViewPayInput(context) {
            // Raised around each setText this filter makes, so the text change it causes itself is
            // passed over instead of being filtered again.
            boolean isChanging = false;
            // Captured in beforeTextChangedForLimit so an edit that breaks a rule can be replaced
            // by the text as it was before that edit.
            String lastText = "";

            @Override
            void beforeTextChangedForLimit(EditText edt, CharSequence s,
                                           int start, int count, int after) {
                lastText = s + "";
            }

            @Override
            boolean onTextChangedForLimit(EditText edt, CharSequence s,
                                          int start, int before, int count) {

                // Rules applied in order: at most one dot; at most two decimals; at most 8 integer
                // digits; then leading zeros are stripped. Each undo puts back lastText with the
                // cursor at the edit position.
                if (!isChanging) {
                    String text = s + "";
                    int cntDot = 0;
                    for (int i = 0; i < text.length(); i++) {
                        if (text.charAt(i) == '.') {
                            cntDot++;
                        }
                    }
                    if (cntDot > 1) {
                        isChanging = true;
                        edt.setText(lastText);
                        edt.setSelection(start);
                        isChanging = false;
                        return false;
                    }
                    int dotIdx = text.indexOf('.');
                    // A leading dot gets a zero in front, so ".5" becomes "0.5"; more than two
                    // digits after it undo the edit.
                    if (dotIdx == 0) {
                        isChanging = true;
                        // dotIdx + 3 < length means more than two characters follow the dot, e.g.
                        // ".123" has length 4 and 0 + 3 < 4 is true.
                        if (dotIdx + 3 < text.length()) {
                            edt.setText(lastText);
                            edt.setSelection(start);
                        } else {
                            edt.setText("0" + s);
                            edt.setSelection(("0" + s).length());
                        }
                        isChanging = false;
                    } else if (dotIdx > 0) {
                        // A dot at index 9 or later means more than 8 digits before it, e.g.
                        // "123456789.5" has its dot at index 9.
                        if (dotIdx > 8) {
                            isChanging = true;
                            edt.setText(lastText);
                            edt.setSelection(start);
                            isChanging = false;
                        }
                        if (dotIdx + 3 < text.length()) {
                            isChanging = true;
                            edt.setText(lastText);
                            edt.setSelection(start);
                            isChanging = false;
                        }
                    } else {
                        //没小数点的时候
                        if (text.length() > 8) {
                            isChanging = true;
                            edt.setText(lastText);
                            edt.setSelection(start);
                            isChanging = false;
                        }
                    }

                    // 去除开头无用的 0
                    if (text.length() > 1 && text.charAt(0) == '0' && text.charAt(1) != '.') {
                        while (text.length() > 1) {
                            text = text.substring(1);
                            if (text.charAt(0) != '0') {
                                break;
                            }
                        }
                        isChanging = true;
                        edt.setText(text);
                        edt.setSelection(text.length());
                        isChanging = false;
                        return false;
                    }
                }

                // The filter returns false on every path, including after it rewrites the text.
                return false;
            }
        };
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mViewPayInputMoney.getView().getLayoutParams();
        // Gap above the amount row; the bank, name and phone rows and the button use the same gap.
        params1.topMargin = dpToPx(15);
        mViewPayInputMoney.setTitle("汇款金额");
        mViewPayInputMoney.setHint("单笔金额不能小于5元");
        mViewPayInputMoney.setRightButtonType(2);
        // Input type 2 and the 11-character cap are passed to ViewPayInput as they stand.
        mViewPayInputMoney.setInputFilterType(2);
        mViewPayInputMoney.setMaxInputLen(11);
        mViewPayInputMoney.setOnViewPayInputListener(mOnViewPayEditListener);
        mViewPayInputMoney.edt.setId(ID_EDIT_MONEY);
        mViewPayInputMoney.edt.setOnEditorActionListener(mOnEditorAction);
        mLayoutAll.addView(mViewPayInputMoney.getView());

        // 汇到哪家银行
        mViewPayInputBank = new ViewPayInput(context);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mViewPayInputBank.getView().getLayoutParams();
        params2.topMargin = dpToPx(15);
        mViewPayInputBank.setEditable(false);
        mViewPayInputBank.setTitle("");
        // The row is not editable and shows a gray "汇到银行" label with a bold value, so "请选择" marks
        // a row where no bank has been picked yet.
        mViewPayInputBank.setText(getBoldText("汇到银行", "请选择"));
        mViewPayInputBank.setRightButtonType(4);
        mViewPayInputBank.setOnViewPayInputListener(mOnViewPayEditListener);
        // A null tag means no bank is chosen; the submit handler checks for it and opens the
        // picker.
        mViewPayInputBank.setTag(null);
        mLayoutAll.addView(mViewPayInputBank.getView());

        // 汇款时间
        mViewPayInputTime = new ViewPayInput(context);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) mViewPayInputTime.getView().getLayoutParams();
        // Moving the row up by one border width makes the time row share the bank row's border
        // instead of drawing two borders side by side.
        params3.topMargin = -dpToPx(WIDTH_BORDER_DP);
        mViewPayInputTime.setEditable(false);
        mViewPayInputTime.setTitle("");
        mViewPayInputTime.setText(getBoldText("汇款时间", "请选择"));
        mViewPayInputTime.setRightButtonType(4);
        mViewPayInputTime.setOnViewPayInputListener(mOnViewPayEditListener);
        // A null tag means no time is chosen; otherwise the tag holds the Date built in
        // showTimeDlg.
        mViewPayInputTime.setTag(null);
        mLayoutAll.addView(mViewPayInputTime.getView());

        //汇款人姓名
        mViewPayInputName = new ViewPayInput(context) { // 限制

            boolean isChanging = false;
            String lastText = "";
            // Any one of these characters, including newline, tab and space, rejects the whole
            // edit. The list has both ASCII punctuation and full-width Chinese punctuation.
            String excludeChar = "\n\r\t `~!@#$%^&*()_+-=[]{};'\\:\"|,./<>?·~！￥…（）—【】；‘、：“”|，。、《》？";

            @Override
            void beforeTextChangedForLimit(EditText edt, CharSequence s,
                                           int start, int count, int after) {
                lastText = s + "";
            }

            @Override
            boolean onTextChangedForLimit(EditText edt, CharSequence s,
                                          int start, int before, int count) {

                if (!isChanging) {
                    String text = s + "";
                    boolean hasSpecialChar = false;
                    for (int i = 0; i < text.length(); i++) {
                        // Checks the whole new text, so pasted text that contains even one listed
                        // character is rejected as a whole.
                        if (excludeChar.contains(text.charAt(i) + "")) {
                            hasSpecialChar = true;
                            break;
                        }
                    }
                    if (hasSpecialChar) {
                        isChanging = true;
                        edt.setText(lastText);
                        edt.setSelection(start);
                        isChanging = false;
                    }
                }

                return false;
            }
        };
        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) mViewPayInputName.getView().getLayoutParams();
        params4.topMargin = dpToPx(15);
        mViewPayInputName.setTitle("汇款人姓名");
        mViewPayInputName.setHint("真实姓名");
        mViewPayInputName.setRightButtonType(1);
        mViewPayInputName.setOnViewPayInputListener(mOnViewPayEditListener);
        mViewPayInputName.edt.setId(ID_EDIT_NAME);
        mViewPayInputName.edt.setOnEditorActionListener(mOnEditorAction);
        mViewPayInputName.setMaxInputLen(50); // 最大输入50个字
        mLayoutAll.addView(mViewPayInputName.getView());

        //联系方式
        mViewPayInputPhone = new ViewPayInput(context);
        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) mViewPayInputPhone.getView().getLayoutParams();
        params5.topMargin = dpToPx(15);
        mViewPayInputPhone.setTitle("联系方式");
        mViewPayInputPhone.setHint("您的手机号");
        mViewPayInputPhone.setRightButtonType(1);
        // Filter type 3 is left to ViewPayInput; the format itself is checked only at submit.
        mViewPayInputPhone.setInputFilterType(3);
        mViewPayInputPhone.setOnViewPayInputListener(mOnViewPayEditListener);
        mViewPayInputPhone.setMaxInputLen(20); // 限制20个字符
        mViewPayInputPhone.edt.setId(ID_EDIT_PHONE);
        mViewPayInputPhone.edt.setOnEditorActionListener(mOnEditorAction);
        mLayoutAll.addView(mViewPayInputPhone.getView());

        //提交
        mViewPayBtn = new ViewPayBtn(context);
        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) mViewPayBtn.getView().getLayoutParams();
        params6.topMargin = dpToPx(15);
        mViewPayBtn.setText("提交汇款信息");
        mViewPayBtn.setOnViewPayBtnListener(mOnViewPayBtnListener);
        mLayoutAll.addView(mViewPayBtn.getView());

        // 最后加个 尾部
        View v = new View(context);
        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params7.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params7.height = dpToPx(15);
        v.setLayoutParams(params7);
        mLayoutAll.addView(v);


        mLayoutAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 关闭键盘
                ViewPayInput.hideInputMethod();
            }
        });
    }

    /**
     * 重设 各编辑项的数据
     */
    void resetEdit() {
        mViewPayInputMoney.setText("");
        mViewPayInputBank.setText(getBoldText("汇到银行", "请选择"));
        mViewPayInputBank.setTag(null);
        mViewPayInputTime.setText(getBoldText("汇款时间", "请选择"));
        mViewPayInputTime.setTag(null);
        mViewPayInputName.setText("");
        mViewPayInputPhone.setText("");
    }

    /**
     * Returns the prefix and two spaces in gray, followed by the content in bold. For example,
     * prefix "P" and content "C" give "P  C", with gray over the first three characters and bold
     * over "C". Empty content gives only the gray part.
     */
    SpannableStringBuilder getBoldText(String prefix, String content) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String s = prefix + "  ";
        sb.append(s);
        sb.setSpan(new ForegroundColorSpan(PayPageManualShowEdit.COLOR_TEXT_GRAY),
                0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (TextUtil.isNotEmpty(content)) {
            sb.append(content);
            sb.setSpan(new StyleSpan(Typeface.BOLD),
                    s.length(), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    @Override
    View getView() {
        return mLayoutAll;
    }

    /***********************************************************************/
    // 处理软键盘 NEXT 与硬键盘 ENTER 的响应
    private TextView.OnEditorActionListener mOnEditorAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the NEXT action moves focus. Money goes to name and name goes to phone;
            // returning true then stops the default handling. NEXT from the phone field falls
            // through with false.
            boolean ret = false;
            int viewId = v.getId();
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                if (viewId == ID_EDIT_MONEY) {
                    mViewPayInputName.requestFocus();
                    ret = true;
                } else if (viewId == ID_EDIT_NAME) {
                    mViewPayInputPhone.requestFocus();
                    ret = true;
                }
            } else {
                // Any other action that comes with a hardware ENTER key event hides the keyboard,
                // but the result is still false.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) { // 强制hide
                    showInputMethod(getContext(), (EditText) v, false);
                }
            }
            return ret;
        }
    };

    // 银行列表
    private List<PayPageManual.BankData> mBankDatas = null;

    /**
     * A null list leaves bankNames and bankTags as they were, but no dialog can open because
     * mBankDatas is null. Replacing the list after a bank has been picked leaves the stored index
     * pointing into the new arrays.
     */
    void setBankData(List<PayPageManual.BankData> bankDatas) {
        mBankDatas = bankDatas;

        if (mBankDatas != null) {
            bankNames = new String[mBankDatas.size()];
            bankTags = new String[mBankDatas.size()];
            for (int i = 0; i < bankNames.length; i++) {
                PayPageManual.BankData bank = mBankDatas.get(i);
                bankNames[i] = "  " + bank.name;
                bankTags[i] = bank.tag;
            }
        }
    }

    // 银行选择对话框
    private Dialog mDlgBank = null;

    private void showBankDlg() {
        // Closes any earlier bank dialog so at most one stays open.
        if (mDlgBank != null && mDlgBank.isShowing()) {
            mDlgBank.dismiss();
        }
        if (mBankDatas == null || mBankDatas.size() == 0) {
            Toast.makeText(getContext(), "暂无银行列表...", Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder builder = MsgUtil.getAlertDialogBuilder(getContext());
        builder.setTitle("您汇到的银行为：");
        builder.setItems(bankNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stores the list position as the tag; at submit it is cast back to Integer and
                // used to index bankTags.
                mViewPayInputBank.setTag(which);
                // trim removes the two leading spaces that setBankData added for the dialog list.
                mViewPayInputBank.setText(getBoldText("汇到银行", bankNames[which].trim()));

                dialog.dismiss();
            }
        });
        // With cancel turned off, back and outside taps do nothing, so the dialog closes only when
        // an item is picked.
        builder.setCancelable(false);
        mDlgBank = builder.create();
        mDlgBank.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDlgBank = null;
            }
        });
        mDlgBank.show();
    }

    // 显示 汇款时间 对话框
    private Dialog mDlgTime = null;

    private void showTimeDlg() {
        if (mDlgTime != null && mDlgTime.isShowing()) {
            mDlgTime.dismiss();
        }

        LinearLayout layout = new LinearLayout(getContext());
        // Date and time pickers sit side by side when isHorizontal() is true and stacked
        // otherwise; the 20dp left padding applies only side by side.
        layout.setOrientation(isHorizontal() ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pd = dpToPx(10);
        layout.setPadding(pd, pd, pd, pd);

        LinearLayout layoutDate = new LinearLayout(getContext());
        layoutDate.setOrientation(LinearLayout.VERTICAL);
        LinearLayout layoutTime = new LinearLayout(getContext());
        layoutTime.setOrientation(LinearLayout.VERTICAL);
        layoutTime.setPadding(dpToPx(isHorizontal() ? 20 : 0), 0, 0, 0);

        TextView tvDate = newTextView(dpToPx(SIZE_TEXT_NORMAL_DP), PayPageManualShowEdit.COLOR_TEXT_GRAY);
        tvDate.setText("日期");
        TextView tvTime = newTextView(dpToPx(SIZE_TEXT_NORMAL_DP), PayPageManualShowEdit.COLOR_TEXT_GRAY);
        tvTime.setText("时间");

        final DatePicker datePicker = new DatePicker(getContext());
        final TimePicker timePicker = new TimePicker(getContext());
        timePicker.setIs24HourView(true);

        // 初始化设置
        Date date = (Date) mViewPayInputTime.getTag();
        // Reopening shows the last confirmed time. java.util.Date counts years from 1900 and
        // months from 0, so 1900 is added back for the picker.
        if (date != null) {
            datePicker.updateDate(date.getYear() + 1900, date.getMonth(), date.getDate());
            timePicker.setCurrentHour(date.getHours());
            timePicker.setCurrentMinute(date.getMinutes());
        }

        layoutDate.addView(tvDate);
        layoutDate.addView(datePicker);
        layoutTime.addView(tvTime);
        layoutTime.addView(timePicker);
        layout.addView(layoutDate);
        layout.addView(layoutTime);

        AlertDialog.Builder builder = MsgUtil.getAlertDialogBuilder(getContext());
        builder.setView(layout);
        builder.setTitle("您汇款的时间为：");
        // The dialog cannot be cancelled and has only the positive button, so leaving it always
        // stores a time.
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                Date date = new Date();
                // 先设为1号，避免设置年月时因当前日期超出目标月天数而溢出到下个月
                date.setDate(1);
                // DatePicker also gives a 0-based month, so it is passed straight to setMonth
                // without change.
                date.setYear(datePicker.getYear() - 1900);
                date.setMonth(datePicker.getMonth()); // 月份 0-11
                date.setDate(datePicker.getDayOfMonth());
                date.setHours(timePicker.getCurrentHour());
                date.setMinutes(timePicker.getCurrentMinute());
                // Seconds are zeroed so the time submitted by getTimeStr2 always ends in ":00".
                date.setSeconds(0);

                // Storing the Date as the tag is what the submit handler reads back; the label
                // shows it to the minute only.
                mViewPayInputTime.setTag(date);
                mViewPayInputTime.setText(getBoldText("汇款时间", getTimeStr(date)));
            }
        });

        mDlgTime = builder.create();
        mDlgTime.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDlgTime = null;
            }
        });
        mDlgTime.show();
    }

    private String getTimeStr(Date date) {
        // Formats for display in the time row, down to the minute.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    // 提交用的 带秒的时间
    private String getTimeStr2(Date date) {
        // Formats with seconds for ManualEditData.time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    // 编辑项的事件响应
    private ViewPayInput.OnViewPayInputListener mOnViewPayEditListener = new ViewPayInput.OnViewPayInputListener() {
        @Override
        public void onEditTextChange(ViewPayInput view, String text) {
            // Any text change in a row removes its error message, so an error stays only until the
            // user next edits that row.
            view.clearError(); // 输入内容的时候清除掉错误提示
        }

        @Override
        public void onEditFocus(ViewPayInput view, boolean hasFocus) {
        }

        @Override
        public void onBtnClick(ViewPayInput view) {
            // Only the bank and time rows open dialogs; right-button taps on the other rows do
            // nothing here.
            if (view == mViewPayInputBank) {
                showBankDlg();
            } else if (view == mViewPayInputTime) {
                showTimeDlg();
            }
        }
    };

    /**
     * Filled only by the submit handler after every check passes, then handed to the registered
     * listener.
     */
    class ManualEditData { // 编辑完提交出去的数据
        String money; // 汇款金额
        String bank; // 汇款银行的 tag
        String time; // 汇款时间 yyyy-MM-dd HH:mm:ss 格式
        String payer; // 汇款人姓名
        String contact; // 联系方式 手机号
    }

    // 点击了“提交汇款信息”之后 的响应 并需要 进行所有数据及格式的检查
    private ViewPayBtn.OnViewPayBtnListener mOnViewPayBtnListener = new ViewPayBtn.OnViewPayBtnListener() {
        @Override
        public void onClick() {
            // The checks run in screen order and stop at the first failure, putting the error on
            // that row and moving focus to it, or opening the missing picker.
            String money = mViewPayInputMoney.getText();
            if (TextUtil.isEmpty(money)) {
                mViewPayInputMoney.setError("请填写汇款金额");
                mViewPayInputMoney.requestFocus();
                return;
            }

            // 金额检查
            float m = -1;
            try {
                // A whole number is written back in normal form. A decimal fails here and is
                // parsed as a float, so "12.50" is shown again as "12.5". data.money still holds
                // the text as read before this rewrite.
                int intMoney = Integer.valueOf(money);
                mViewPayInputMoney.setText("" + intMoney);
                mViewPayInputMoney.edt.setSelection(("" + intMoney).length());
                m = intMoney;
            } catch (NumberFormatException e) {
                try {
                    m = Float.valueOf(money);
                    mViewPayInputMoney.setText("" + m);
                    mViewPayInputMoney.edt.setSelection(("" + m).length());
                } catch (NumberFormatException ee) {
                    m = -1;
                }
            }
            // -1 is the marker for text that neither parser accepts.
            if (m < 0) {
                mViewPayInputMoney.setError("请输入正确汇款金额");
                mViewPayInputMoney.requestFocus();
                return;
            }
            // The lower limit is 5, so "4.99" is rejected and "5" or "5.0" passes.
            if (m < 5) {
                mViewPayInputMoney.setError("单笔汇款金额不能小于5元");
                mViewPayInputMoney.requestFocus();
                return;
            }

            // The index stored in the tag by showBankDlg; a missing choice opens the picker
            // instead of showing an error.
            Integer tagBank = (Integer) mViewPayInputBank.getTag();
            if (tagBank == null) {
                showBankDlg();
                return;
            }

            Date date = (Date) mViewPayInputTime.getTag();
            if (date == null) {
                showTimeDlg();
                return;
            }
            // A time later than now reopens the picker together with a toast.
            if (date.after(new Date())) {
                showTimeDlg();
                MsgUtil.toastClear(getContext(), "汇款时间有误");
                return;
            }
            String time = getTimeStr2(date);

            String name = mViewPayInputName.getText();
            if (TextUtil.isEmpty(name)) {
                mViewPayInputName.setError("请填写姓名");
                mViewPayInputName.requestFocus();
                return;
            }

            String phone = mViewPayInputPhone.getText();
            if (TextUtil.isEmpty(phone)) {
                mViewPayInputPhone.setError("请填写您的手机号");
                mViewPayInputPhone.requestFocus();
                return;
            }
            // The three tests together accept only text of at least 11 characters that starts with
            // '1'. For example, "12345678901" passes, but "+12345678901" fails because its first
            // character is not '1'.
            if (phone.length() < 11 ||
                    (phone.length() > 11 && phone.charAt(0) != '+' && phone.indexOf('1') < 0) ||
                    phone.charAt(0) != '1') {
                mViewPayInputPhone.setError("手机号格式不对");
                mViewPayInputPhone.requestFocus();
                return;
            }

            // 以上检查都过了，则进行回调 提交 出去
            ManualEditData data = new ManualEditData();
            data.money = money;
            // The index from the tag picks the tag string that matches the name shown in the
            // dialog.
            data.bank = bankTags[tagBank];
            data.time = time;
            data.payer = name;
            data.contact = phone;

            // With no listener set, a valid submit does nothing more after the checks.
            if (mOnPayPageManualShowEditListener != null) {
                mOnPayPageManualShowEditListener.onClickSubmit(data);
            }
        }
    };

    interface OnPayPageManualShowEditListener {
        void onClickSubmit(ManualEditData data);
    }

    /**
     * Only one listener is kept; each call to the setter replaces the previous one.
     */
    private OnPayPageManualShowEditListener mOnPayPageManualShowEditListener = null;

    void setOnPayPageManualShowEditListener(OnPayPageManualShowEditListener lisetener) {
        mOnPayPageManualShowEditListener = lisetener;
    }
}
