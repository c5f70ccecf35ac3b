/*
 * Base for the two discovery strategies, chosen by create() from a DiscoveryType. Subclasses
 * report each outcome by posting DiscoveryManager's Message codes to the shared handler, so
 * setHandler must be called before discover() or checkConnect().
 */
package com.velralio.smartdeviceconnector.model.pjs.discovery;

import android.os.Handler;

import com.velralio.smartdeviceconnector.model.pjs.discovery.DiscoveryManager.DiscoveryType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 本体デバイス探索.<br />
 * 本体性能調査からの呼び出し
 */
abstract class Discoverer {

    /** logger */
    private static final Logger logger = LoggerFactory.getLogger(Discoverer.class);

    /** コールバックハンドラ */
    protected Handler handler = null;

    /**
     * コンストラクタ
     */
    protected Discoverer() {
    }

    /**
     * DISCOVERY_TYPEに応じたタイプを生成して返す.<br>
     * 
     * @param type 動作させる処理
     * @param ipAddress IPアドレス文字列
     * @return 生成したタイプのインスタンス
     */
    static Discoverer create(DiscoveryType type, String ipAddress) {
        logger.trace("createDiscoverer(int, String) - start");
        Discoverer sub = null;
        // The enum constant is compared by identity; a type that matches neither branch, null
        // included, leaves sub as null.
        if (type == DiscoveryType.BROADCAST_DISCOVERY) {
            sub = new BroadcastDiscoverer(ipAddress);
        } else if (type == DiscoveryType.IP_DISCOVERY) {
            sub = new IpDiscoverer(ipAddress);
        }
        logger.trace("createDiscoverer(int, String) - end");
        return sub;
    }

    /**
     * コールバックを受け取るハンドラを設定する.
     * 
     * @param handler コールバックを受け取るハンドラ
     */
    void setHandler(Handler handler) {
        // Subclasses read this field whenever they post a result, and it is null until this is
        // called.
        this.handler = handler;
    }

    /**
     * 本体への疎通チェック.
     * 
     * @param connectTarget
     *            結果の通知時にそのまま返す値
     */
    abstract void checkConnect(long connectTarget);

    /**
     * 本体探索のタイムアウトを設定します.
     * 
     * @param timeout
     *            タイムアウト時間
     */
    abstract void setTimeout(int timeout);

    /**
     * 本体の探索.
     */
    abstract void discover();

}
