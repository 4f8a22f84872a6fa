// Stand-in for the YYViewSDK library (not served by any registry): callback of a dialog's confirm button.
package com.youyi.yyviewsdklibrary.Dialog.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
