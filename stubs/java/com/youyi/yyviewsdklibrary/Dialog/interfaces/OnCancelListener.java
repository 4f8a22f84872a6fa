// Stand-in for the YYViewSDK library (not served by any registry): callback of a dialog's cancel button.
package com.youyi.yyviewsdklibrary.Dialog.interfaces;

public interface OnCancelListener {
    void onCancel();
}
