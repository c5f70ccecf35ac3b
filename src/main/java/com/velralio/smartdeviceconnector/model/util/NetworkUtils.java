/*
 * Checks whether host strings are written as IP addresses, resolves host names to addresses, and
 * asks the connectivity service whether a network is connected. Every method is static and no
 * state is kept.
 */
package com.velralio.smartdeviceconnector.model.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

/**
 * ネットワークアドレスに関する便利なメソッドを提供する。
 */
public class NetworkUtils {

	/** IPv4アドレス (各オクテット0-255) */
	private static final Pattern IPV4 = Pattern.compile(
			"^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

	/** IPv6アドレス (16進数とコロン、省略形を含む) */
	private static final Pattern IPV6 = Pattern.compile("^[0-9a-fA-F:]*:[0-9a-fA-F:.]*$");

	private NetworkUtils() {
	}

	/**
	 * 文字列がIPアドレス(IPv4またはIPv6)の表記かどうかを調べる。ホスト名は名前解決しない。
	 *
	 * @param host ホスト文字列
	 * @return IPアドレス表記ならtrue
	 */
	public static boolean isIpAddress(String host) {
		if (host == null || host.isEmpty()) {
			return false;
		}
		return IPV4.matcher(host).matches() || IPV6.matcher(host).matches();
	}

	/**
	 * ホスト名を名前解決する。
	 *
	 * @param host ホスト名
	 * @return 解決したアドレス、解決できない場合はnull
	 */
	public static InetAddress resolveAddress(String host) {
		if (host == null || host.isEmpty()) {
			return null;
		}
		try {
			// A literal address is parsed without a lookup, but a host name needs a DNS query,
			// which blocks the calling thread.
			return InetAddress.getByName(host);
		} catch (UnknownHostException e) {
			return null;
		}
	}

	/**
	 * 有効なネットワークに接続しているかどうかを調べる。
	 *
	 * @param context コンテキスト
	 * @return 接続中ならtrue（接続サービスが無い場合はfalse）
	 */
	public static boolean isNetworkAvailable(android.content.Context context) {
		android.net.ConnectivityManager manager = (android.net.ConnectivityManager) context
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		android.net.NetworkInfo info = manager.getActiveNetworkInfo();
		// When no network is active, info is null, which counts as not connected.
		return info != null && info.isConnected();
	}
}
