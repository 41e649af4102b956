/*
 * Receives the QQ SDK result for one share and reports every outcome (cancel, error or completion)
 * to the owning QqShare, together with the picture value that was shared; errors also show the SDK
 * message as a long toast.
 */
package com.dortelio.hubei.huangshi.jiaojing.qq;

import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqShareListener implements IUiListener {
  final QqShare owner;

  final String picUrl;

  QqShareListener(QqShare owner, String picUrl) {
    this.owner = owner;
    this.picUrl = picUrl;
  }

  @Override
  public void onCancel() {
    owner.onShareFinished(picUrl);
  }

  @Override
  public void onError(UiError e) {
    owner.onShareFinished(picUrl);
    Toast.makeText(owner.activity, e.errorMessage, Toast.LENGTH_LONG).show();
  }

  @Override
  public void onComplete(Object arg0) {
    owner.onShareFinished(picUrl);
  }
}
