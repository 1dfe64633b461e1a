/*
 * Shows the user's manual remittance records as a vertical timeline list, fetched from the pay
 * service. doGetManualList throttles and sends a GET request, and the callback parses the JSON
 * array with RemitItem.parse and hands the records to setList. update then either shows a centred
 * message or the ListView, whose adapter builds a ListItemView per record. Each ListItemView draws
 * a grey timeline, a dashed separator and a state icon in onDraw. The state icons are static
 * drawables loaded in init and read by every RemitItem.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.ui.Config;
import com.welvaren.sdk.base.util.NetUtil;
import com.welvaren.sdk.base.util.TextUtil;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayPageManualShowList extends ViewPayBase
{
	/**
	 * One remittance record from the server; fields stay null, or 0 for state, when the matching
	 * JSON key is absent.
	 */
	static class RemitItem
	{
		String	bank;
		String	order;
		String	money;
		int		state; 	// -1 审核失败，0 审核中，1 审核通过
		String	msg;
		String	time;

		/**
		 * Any state value other than STATE_SUCCEED or STATE_ERROR, including missing or unexpected
		 * codes such as 2, falls back to the in-review text.
		 */
		String getStateStr()
		{
			String ret = "审核中";
			switch (state)
			{
			case STATE_SUCCEED:
				ret = "审核通过";
				break;
			case STATE_ERROR:
				ret = "审核失败";
				break;
			case STATE_UNKNOWN:
				break;
			}
			return ret;
		}

		/**
		 * Uses the same fallback as getStateStr, returning the unknown icon for unmatched states;
		 * the result is null if init has not yet loaded the icons.
		 */
		Drawable getStateDrawable()
		{
			Drawable ret = mDrawableUnknown;
			switch (state)
			{
			case STATE_SUCCEED:
				ret = mDrawableSucceed;
				break;
			case STATE_ERROR:
				ret = mDrawableError;
				break;
			case STATE_UNKNOWN:
				break;
			}
			return ret;
		}

		/**
		 * Returns null only when the text is not a JSON array or an element is not an object; an
		 * element whose fields fail to read is dropped, so the list may be shorter than the array.
		 */
		static List<RemitItem> parse(String jsonStr)
		{
			List<RemitItem> list = new ArrayList<RemitItem>();
			try
			{
				JSONArray jsonArr = new JSONArray(jsonStr);
				for (int i = 0; i < jsonArr.length(); i++)
				{
					JSONObject json = jsonArr.getJSONObject(i);
					RemitItem item = parse(json);
					if (item != null)
					{
						list.add(item);
					}
				}
			} catch (JSONException e)
			{
				list = null;
				e.printStackTrace();
			}

			return list;
		}

		/**
		 * Each key is read only if present, so a missing pay_status leaves state 0, shown as in
		 * review; a present value of the wrong type makes the whole item null.
		 */
		static RemitItem parse(JSONObject json)
		{
			RemitItem item = new RemitItem();
			try
			{
				if (json.has("pay_money"))
				{
					item.money = json.getString("pay_money");
				}
				if (json.has("order_id"))
				{
					item.order = json.getString("order_id");
				}
				if (json.has("pay_bank"))
				{
					item.bank = json.getString("pay_bank");
				}
				if (json.has("pay_status"))
				{
					item.state = json.getInt("pay_status");
				}
				if (json.has("update_msg"))
				{
					item.msg = json.getString("update_msg");
				}
				if (json.has("pay_time"))
				{
					item.time = json.getString("pay_time");
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
				item = null;
			}
			return item;
		}
	}

	private LinearLayout	mLayoutAll;
	private ListView		mListView;

	private RemitListAdapter	mRemitListAdapter				= null;
	/**
	 * Backing list for the adapter, replaced wholesale by setList; null counts as empty in
	 * getCount.
	 */
	private List<RemitItem>		mList							= null;
	/**
	 * The in-flight request's callback; callbacks compare themselves to this field so only the
	 * latest request clears it.
	 */
	private RequestCallBackPostManualList	mRequestCallBackPostManualList		= null;

	/**
	 * Timestamp of the last accepted fetch, used for the 1.5 second throttle; 0 lets the first
	 * call through.
	 */
	private long				mLastGetListTime				= 0;

	public static final int	STATE_UNKNOWN	= 0;	// 审核中
	public static final int	STATE_SUCCEED	= 1;	// 审核结果，通过
	public static final int	STATE_ERROR		= -1;	// 审核结果，失败

	PayPageManualShowList(Context context)
	{
		super(context);
		init(context);
	}

	/**
	 * Static, so every instance shares these icons and each new instance's init reloads them.
	 */
	private static Drawable	mDrawableUnknown	= null;
	private static Drawable	mDrawableSucceed	= null;
	private static Drawable	mDrawableError		= null;

	/**
	 * Builds the layout once; the list height is fixed here and recomputed later by
	 * updateForShowingNotice.
	 */
	private void init(Context context)
	{
		mLayoutAll = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.width = LinearLayout.LayoutParams.FILL_PARENT;
		mLayoutAll.setLayoutParams(layoutParams);
		mLayoutAll.setOrientation(LinearLayout.VERTICAL);

		// listview
		{
			mListView = new ListView(context);
			LinearLayout.LayoutParams layoutParamsList = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParamsList.width = LinearLayout.LayoutParams.FILL_PARENT;
			layoutParamsList.height = getListHeight();
			mListView.setLayoutParams(layoutParamsList);
			mLayoutAll.addView(mListView);

			mListView.setFadingEdgeLength(0);
			mListView.setCacheColorHint(0);
			mListView.setVerticalScrollBarEnabled(false);
			mListView.setSelector(new ColorDrawable(0));
			mListView.setDivider(new ColorDrawable(0));
			mListView.setDividerHeight(0);
		}

		mRemitListAdapter = new RemitListAdapter();
		mListView.setAdapter(mRemitListAdapter);

		// state icons
		{

			mDrawableUnknown = getDrawable("pay2_ic_bill_unknown.png");
			mDrawableSucceed = getDrawable("pay2_ic_bill_succeed.png");
			mDrawableError = getDrawable("pay2_ic_bill_error.png");
		}

		{
			// Starts with an empty list so update shows the no-records message until a fetch
			// completes.
			List<RemitItem> list = new ArrayList<RemitItem>();
			setList(list);
		}
	}

	/**
	 * Screen height minus the title bar, tab bar and, in portrait only, the bottom phone bar; when
	 * a notice is showing, HEIGHT_EDIT_DP - 2 dp is also taken off.
	 */
	private int getListHeight()
	{
		int newH = 0;
		if (PayManager.isShowingNotice())
		{
			newH = Config.screenHeight - dpToPx(HEIGHT_EDIT_DP - 2);
			newH -= dpToPx(HEIGHT_TITLE_DP + HEIGHT_TAB_DP + (isHorizontal() ? 0 : HEIGHT_BOTTOM_PHONE_DP));
		} else
		{
			newH = Config.screenHeight;
			newH -= dpToPx(HEIGHT_TITLE_DP + HEIGHT_TAB_DP + (isHorizontal() ? 0 : HEIGHT_BOTTOM_PHONE_DP));
		}
		return newH;
	}

	/**
	 * Resets the height only when it differs, so repeated calls do not trigger a new layout pass.
	 */
	void updateForShowingNotice()
	{
		if (mListView != null)
		{
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mListView.getLayoutParams();
			int newH = getListHeight();
			if (params.height != newH)
			{
				params.height = newH;
				mListView.setLayoutParams(params);
			}
		}
	}

	@Override
	View getView()
	{
		return mLayoutAll;
	}

	void getList()
	{
		doGetManualList();
	}

	void setList(List<RemitItem> list)
	{
		mList = list;
		update();
	}

	void update()
	{
		update("您最近无汇款记录...");
	}

	/**
	 * Rebuilds the children on each call. With no records, the message goes on top and the
	 * ListView is re-added but hidden, so the two cases can swap without rebuilding the ListView.
	 */
	void update(String emptyMsg)
	{
		mLayoutAll.removeAllViews();
		// The count comes from mList, so the empty branch is also taken while a fetch is running
		// after an empty result.
		if (mRemitListAdapter.getCount() == 0)
		{
			TextView tv = newTextView(SIZE_TEXT_NORMAL_DP, COLOR_TEXT_GRAY);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.height = dpToPx(120);
			tv.setLayoutParams(params);
			tv.setText(emptyMsg);
			tv.setGravity(Gravity.CENTER);
			mLayoutAll.addView(tv);
			mListView.setVisibility(View.GONE);
			mLayoutAll.addView(mListView);
		} else
		{
			mListView.setVisibility(View.VISIBLE);
			updateForShowingNotice();
			mLayoutAll.addView(mListView);

			mRemitListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Cancels any previous request so only the newest callback updates the list.
	 */
	void doGetManualList()
	{
		// ignore requests repeated within 1.5 seconds
		if (System.currentTimeMillis() - mLastGetListTime < 1500)
			return;
		mLastGetListTime = System.currentTimeMillis();

		if (mRequestCallBackPostManualList != null)
		{
			mRequestCallBackPostManualList.cancel();
		}
		mRequestCallBackPostManualList = new RequestCallBackPostManualList();
		String url = LoginManager.SERVER + "/service/pay/query_order/";
		RequestParams params = new RequestParams();
		PayManager.fillCommon(getContext(), params);

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(100);
		// Shows the loading text while the list is empty; with existing records it only refreshes
		// the visible list.
		update("正在获取列表...");
		http.send(HttpRequest.HttpMethod.GET, url, params, mRequestCallBackPostManualList);
	}

	private class RequestCallBackPostManualList extends RequestCallBackPay
	{
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo)
		{
			super.onSuccess(responseInfo);
			log("pay", responseInfo);
			// Cleared only if no newer request has replaced this callback, so a late response
			// cannot wipe out the newer reference.
			if (mRequestCallBackPostManualList == this)
			{
				mRequestCallBackPostManualList = null;
			}
			if (hasCancel())
			{
				return;
			}
			String ret = responseInfo.result;

			// A null result means the body was not a JSON array of objects, and that is reported
			// as a failure; an empty array shows the no-records message instead.
			List<RemitItem> items = RemitItem.parse(ret);
			if (items == null)
			{
				update("获取列表失败，请稍后重试。");
			} else
			{
				setList(items);
				update();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg)
		{
			super.onFailure(error, msg);
			log("pay", error, msg);
			if (mRequestCallBackPostManualList == this)
			{
				mRequestCallBackPostManualList = null;
			}
			if (hasCancel())
			{
				return;
			}

			// Appends a network-specific explanation on a second line when NetUtil provides one.
			String txt = NetUtil.getErrorMsgForNet(getContext(), msg);
			String errText = "获取列表失败，请稍后重试。";
			if (TextUtil.isNotEmpty(txt))
			{
				errText += ("\n" + txt);
			}
			update(errText);
		}

		/**
		 * Left empty because onSuccess and onFailure are overridden directly and do all the
		 * handling.
		 */
		@Override
		void onSucceed(Object value)
		{
		}

		@Override
		void onFailed(int code, String msg)
		{
		}
	}

	private class RemitListAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return mList == null ? 0 : mList.size();
		}

		/**
		 * Returns the position itself rather than the record; callers needing the record must use
		 * mList.
		 */
		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Reuses the recycled row when the ListView supplies one; this cast holds because this
			// adapter creates only ListItemView rows.
			ListItemView view = (ListItemView) convertView;
			if (view == null)
			{
				view = new ListItemView(getContext());
			}
			RemitItem item = mList.get(position);
			// Passes the position and total count so onDraw can cut the timeline short at the
			// first and last rows.
			view.setRemitItem(item, position, getCount());

			return view;
		}
	}

	private class ListItemView extends LinearLayout
	{
		TextView	tvTime;
		TextView	tvOrder;
		TextView	tvState;
		TextView	tvMoney;
		TextView	tvNote;
		int			paddingLeft		= 0;
		RemitItem	item			= null;
		int			idx				= 0;
		int			totalCnt		= 0;

		/**
		 * marginSize is raw pixels while icSize is converted from dp, so the icon size in onDraw
		 * mixes units.
		 */
		int			marginSize		= 12;
		int			iconSize		= 28;

		Paint		paint			= new Paint();
		Rect		rectBmSrc		= new Rect();
		RectF		rectBmDst		= new RectF();
		RectF		rectLine		= new RectF();

		int			icSize			= dpToPx(iconSize);

		public ListItemView(Context context)
		{
			super(context);
			init(context);
		}

		void init(Context context)
		{
			setOrientation(LinearLayout.VERTICAL);
			// A non-null background also lets the framework call onDraw, which LinearLayout would
			// otherwise skip.
			setBackgroundDrawable(new ColorDrawable(0));

			tvTime = newTextView(SIZE_TEXT_NORMAL_DP, COLOR_TEXT_GRAY);
			tvOrder = newTextView(SIZE_TEXT_NORMAL_DP, COLOR_TEXT_BLACK);
			tvState = newTextView(SIZE_TEXT_NORMAL_DP, COLOR_TEXT_BLACK);
			tvMoney = newTextView(SIZE_TEXT_NORMAL_DP, COLOR_TEXT_BLACK);
			tvNote = newTextView(SIZE_TEXT_NORMAL_DP, COLOR_TEXT_BLACK);

			LayoutParams timeParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tvTime.setLayoutParams(timeParams);

			LayoutParams orderParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			orderParams.topMargin = dpToPx(5);
			tvOrder.setLayoutParams(orderParams);

			LayoutParams moneyParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tvMoney.setLayoutParams(moneyParams);

			LayoutParams noteParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tvNote.setLayoutParams(noteParams);

			LayoutParams stateParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tvState.setLayoutParams(stateParams);

			// The 30 dp left padding leaves room for the timeline and icon drawn in onDraw, and is
			// also where the dashed separator starts.
			paddingLeft = dpToPx(30);
			setPadding(paddingLeft, dpToPx(15), 0, dpToPx(15));

			addView(tvTime);
			addView(tvOrder);
			addView(tvState);
			addView(tvMoney);
			addView(tvNote);
		}

		void setRemitItem(RemitItem item, int idx, int totalCnt)
		{
			this.item = item;
			this.idx = idx;
			this.totalCnt = totalCnt;

			if (item != null)
			{
				tvTime.setText("" + item.time);
				// In portrait the order number moves to its own line, since it may not fit beside
				// the label.
				tvOrder.setText("订单号：" + (isHorizontal() ? "" : "\n") + item.order);
				tvState.setText("状态：" + item.getStateStr());
				tvMoney.setText("金额：" + item.money + "元");
				// The note row is hidden when there is no message, so rows without a note are
				// shorter.
				if (TextUtil.isEmpty(item.msg))
				{
					tvNote.setVisibility(View.GONE);
				} else
				{
					tvNote.setVisibility(View.VISIBLE);
					tvNote.setText("备注：" + item.msg);
				}
			}
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			paint.setColor(0xFFD7D7D7);
			// With dpToPx(28) = 56 px, size = 44, and the icon occupies x 0 to 44 and y 30 to 74,
			// giving x0 = 22 and a vertical centre of 52.
			int size = icSize - marginSize;
			float marginSizeIc = marginSize * 2.5f;
			int lineW = dpToPx(WIDTH_BORDER_DP);
			int w = getWidth();
			int h = getHeight();
			rectBmDst.left = 0;
			rectBmDst.right = size;
			rectBmDst.top = marginSizeIc;
			rectBmDst.bottom = size + marginSizeIc;

			// vertical timeline through the icon centre
			int x0 = (int) ((rectBmDst.left + rectBmDst.right) / 2f);
			rectLine.left = x0 - lineW / 2;
			rectLine.right = lineW / 2 + x0;
			// The first row's line starts at the icon centre and the last row's line ends there,
			// so the timeline joins across rows without running past either end; a single row gets
			// a zero-height line.
			rectLine.top = idx == 0 ? (rectBmDst.bottom + rectBmDst.top) / 2f : 0;
			rectLine.bottom = idx == totalCnt - 1 ? (rectBmDst.bottom + rectBmDst.top) / 2f : h;

			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setPathEffect(null);
			paint.setStrokeWidth(0);
			canvas.drawRect(rectLine, paint);

			// dashed separator below every item except the last
			if (idx != totalCnt - 1)
			{
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(lineW);
				// Dashes and gaps are each twice the border width, and the line sits one border
				// width above the row's bottom edge.
				PathEffect effects = new DashPathEffect(new float[] { lineW * 2, lineW * 2 }, 1);
				paint.setPathEffect(effects);
				canvas.drawLine(paddingLeft, h - lineW, w, h - lineW, paint);
			}

			// Only bitmap drawables are drawn scaled into the icon rectangle; anything else falls
			// back to an oval.
			Drawable drawable = (item == null ? null : item.getStateDrawable());
			Bitmap bm = null;
			if (drawable != null && drawable instanceof BitmapDrawable)
			{
				bm = ((BitmapDrawable) drawable).getBitmap();
			}

			if (bm != null)
			{
				rectBmSrc.left = 0;
				rectBmSrc.right = bm.getWidth();
				rectBmSrc.top = 0;
				rectBmSrc.bottom = bm.getHeight();
				canvas.drawBitmap(bm, rectBmSrc, rectBmDst, paint);
			} else
			{
				// The oval uses the paint as the separator left it: a dashed outline after a
				// separator, or a filled shape on the last row.
				paint.setAntiAlias(true);
				canvas.drawOval(rectBmDst, paint);
			}
		}
	}
}
