/*
 * Ties GPS listening to this service's lifecycle through the shared GpsLocator. onBind returns
 * null, so the service can only be started, not bound.
 */
package cmcc.location.core.a;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cmcc.location.core.GpsLocator;

/**
 * 后台GPS服务：创建时开始GPS监听，销毁时停止
 */
public class c extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		GpsLocator.getInstance(this).attach();
	}

	@Override
	public void onDestroy() {
		GpsLocator.getInstance(this).stopListening();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
