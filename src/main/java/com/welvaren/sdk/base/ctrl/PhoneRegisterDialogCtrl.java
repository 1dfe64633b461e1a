/*
 * Declares an empty class with no fields or methods.
 */
package com.welvaren.sdk.base.ctrl;

public class PhoneRegisterDialogCtrl
{
}
