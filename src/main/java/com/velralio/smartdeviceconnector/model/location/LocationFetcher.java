/*
 * Obtains one network-based location fix through LocationManager, shared as a single eagerly
 * created instance. startLocationService clears the received flag, starts a HandlerThread and
 * registers this listener from that thread, so location callbacks arrive there. onLocationChanged
 * records the fix, raises the flag and unregisters. getLocation, called afterwards on another
 * thread, polls the flag and gives up with null after about two seconds. It then stops the thread
 * and removes updates, so each round needs startLocationService first.
 */
package com.velralio.smartdeviceconnector.model.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.velralio.smartdeviceconnector.MyApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * このクラスは、LocationManagerで現在地を取得する機能を提供します。
 *
 */
public class LocationFetcher implements LocationListener {

	private static final Logger logger = LoggerFactory.getLogger(LocationFetcher.class);
	private static LocationFetcher instance = new LocationFetcher();

	/**
	 * Volatile because it is set on the location handler thread and polled by the thread calling
	 * getLocation.
	 */
	private volatile boolean locationReceived = false;
	/** タグ */
	private static final String TAG = LocationFetcher.class.getSimpleName();
	/** 位置情報プロバイダ */
	private final LocationManager locationManager;
	/** 最終位置情報 */
	private volatile Location lastLocation;
	/** 位置情報検索用ハンドラ */
	private HandlerThread handlerThread;
	/** ネットワークプロバイダ */
	private static final String NETWORK_PROVIDER = "network";

	/**
	 * コンストラクタ。
	 *
	 */
	private LocationFetcher() {
        locationManager = (LocationManager) MyApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationFetcher getInstance() {
		return instance;
	}

	/**
	 * ハンドラのスレッドを終了します。
	 *
	 */
	private void quitHandlerThread() {

		logger.trace("quitHandler() - start");

		// The null check makes repeated calls harmless, e.g. a getLocation after a round whose
		// thread was already quit.
		if(handlerThread != null) {
			handlerThread.quit();
			handlerThread = null;
		}

		logger.trace("quitHandler() - end");
	}
	/**
	 * 現在地を取得します。
	 *
	 * @return	Location		現在地
	 */
	public Location getLocation() {

		logger.trace("getLocation() - start");

		final int TIMEOSET = 200;
    	final int WAITCOUNT = 10;
    	// 一定時間ロケータからの通知を待つ
    	for (int i = 0; !locationReceived && i <= WAITCOUNT; i++) {
        	try {
        		Thread.sleep(TIMEOSET);
        	} catch (InterruptedException e) {
        		logger.warn("getLocation()", e);
        		e.printStackTrace();
        	}
        }
        // On timeout any fix from an earlier round is discarded, so the caller gets null rather
        // than a stale location; setting the flag makes a repeated getLocation return at once.
        if(!locationReceived) {
        	lastLocation = null;
        	locationReceived = true;
        }
        quitHandlerThread();
        // Unregisters even when onLocationChanged already did, covering the timeout case where no
        // fix came.
        locationManager.removeUpdates(this);

		logger.trace("getLocation() - end");

        return lastLocation;
	}

	/**
	 * NetworkのLocationServiceが使用可能かを取得します。
	 *
	 * @return	boolean		true:使用可能 false:使用不可
	 */
	public boolean isLocationServiceEnabled() {

		logger.trace("isLocationServiceEnabled() - start");

		boolean enabled = locationManager.isProviderEnabled(NETWORK_PROVIDER);

		logger.trace("isLocationServiceEnabled() - end");

		return enabled;
	}

	/**
	 * 現在地の取得を開始します。
	 *
	 */
	public void startLocationService() {

		logger.trace("startLocationService() - start");

		// Reset before requesting so getLocation waits for a fresh fix rather than returning at
		// once.
		locationReceived = false;

        handlerThread = new HandlerThread("location");
        handlerThread.start();
        new Handler(handlerThread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
            	logger.trace("$Runnable.run() - start");
                // Registering from the handler thread's looper makes the callbacks run on that
                // thread rather than the caller's; minimum time 0 and distance 0 ask for updates
                // as soon as possible.
                locationManager.requestLocationUpdates(NETWORK_PROVIDER, 0, 0, LocationFetcher.this);
                logger.trace("$Runnable.run() - end");
            }
        });

		logger.trace("startLocationService() - end");
	}

	/**
	 * 現在地が変更された場合に呼び出されます。
	 *
	 * @param location	最新の位置情報
	 */
	@Override
	public void onLocationChanged(final Location location) {

		logger.trace("onLocationChanged(Location) - start");
		lastLocation = location;
		locationReceived = true;
        // Removing updates after the first fix makes each round deliver a single location.
        locationManager.removeUpdates(this);

		logger.trace("onLocationChanged(Location) - end");
	}

	/**
	 * Providerが無効となった場合に呼び出されます。
	 *
	 * @param provider	無効となったプロバイダ
	 */
	@Override
	public void onProviderDisabled(final String provider) {
	}

	/**
	 * Providerが有効となった場合に呼び出されます。
	 *
	 * @param provider	有効となったプロバイダ
	 */
	@Override
	public void onProviderEnabled(final String provider) {
	}

	/**
	 * Providerのステータスが変更した場合に呼び出されます。
	 *
	 * @param provider	ステータスが変更されたプロバイダ
	 * @param status	ステータス
	 * @param extras	SV情報
	 */
	@Override
	public void onStatusChanged(final String provider, final int status, final Bundle extras) {
	}
}
