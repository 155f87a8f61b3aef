/*
 * Receives the authorization outcome: redirect values, an error, or a cancel.
 */
package cn.com.belrilio.auth;

import android.os.Bundle;

public interface AuthListener {
	void onComplete(Bundle values);
	void onError();
	void onCancel();
}
