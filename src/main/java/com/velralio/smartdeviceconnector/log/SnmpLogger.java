/*
 * Writes SNMP4J request and response details to a caller-supplied SLF4J logger. A request gives
 * one info line per variable binding, showing the PDU type and the OID. A response is checked in
 * order: a missing event is logged at error, a missing response PDU as a time-out, an event error
 * at warn, then the PDU's error status.
 */
package com.velralio.smartdeviceconnector.log;

import java.util.List;

import org.slf4j.Logger;
import org.snmp4j.PDU;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * {@link com.velralio.smartdeviceconnector.log.SnmpLogger}<br>
 * SNMPのログを記録するクラス
 */
public final class SnmpLogger {

	/**
	 * リクエストを表す文字列
	 */
	private static final String requestPrefix = "snmpRequest : ";

	/**
	 * リスポンスを表す文字列
	 */
	private static final String responsePrefix = "snmpResponse : ";

	/**
	 * プライベートコンストラクタ
	 */
	private SnmpLogger() {
	}

	/**
	 * SNMPのリクエストのログを記録する
	 * 
	 * @param logger
	 *            ロガー
	 * @param request
	 *            リクエスト
	 */
	public static void logSnmpRequest(Logger logger, PDU request) {
		// Each binding gets its own line, so a request with three OIDs writes three lines, each
		// tagged with the same PDU type text from PDU.getTypeString.
		List<? extends VariableBinding> vector = request.getVariableBindings();
		for (VariableBinding binding : vector) {
			OID objectId = binding.getOid();
			String message = requestPrefix + "[" + PDU.getTypeString(request.getType()) + "]" + objectId.toString();
			logger.info(message);
		}
	}

	/**
	 * SNMPのレスポンスのログを記録する
	 * 
	 * @param logger
	 *            ロガー
	 * @param event
	 *            レスポンスイベント
	 * @param response
	 *            レスポンス
	 */
	public static void logSnmpResponse(Logger logger, ResponseEvent event, PDU response) {
		// The event is checked first because the later steps read its error. A missing event is
		// logged at error level and nothing else is logged.
		if (event == null) {
			String message = responsePrefix + "[ResoponseEvent is null]";
			logger.error(message);
			return;
		}

		// With SNMP4J, a synchronous send gives a null response PDU when no reply arrives, so this
		// case is reported as a time-out at info level.
		if (response == null) {
			String message = responsePrefix + "[Time out]";
			logger.info(message);
			return;
		}

		Exception exception = event.getError();
		// An error attached to the event is logged at warn but does not end the method, so the
		// status line is still written after it.
		if (exception != null) {
			String message = responsePrefix + "[" + exception.getMessage() + "]";
			logger.warn(message);
		}

		final int status = response.getErrorStatus();
		// An SNMP error status of 0 means no error. Any other value is logged at error level with
		// its text from PDU.toErrorStatusText.
		if (status != 0) {
			String message = responsePrefix + "[" + PDU.toErrorStatusText(status) + "]";
			logger.error(message);
		} else {
			// 正常時はログ出力してみる
			String message = responsePrefix + "[" + PDU.toErrorStatusText(status) + "]";
			logger.info(message);
		}
	}

	/**
	 * SNMPのレスポンスのログを記録する
	 * 
	 * @param logger
	 *            ロガー
	 * @param response
	 *            レスポンス
	 */
	@SuppressWarnings("unused")
	private static void logResponseVariables(Logger logger, PDU response) {
		List<? extends VariableBinding> vector = response.getVariableBindings();
		for (VariableBinding binding : vector) {
			Variable variable = binding.getVariable();
			String message = responsePrefix + "[" + variable.toString() + "]";
			logger.info(message);
		}
	}
}
