/*
 * Runs one PrinterSnmp query off the main thread with Android's AsyncTask and hands the result to
 * a callback. doInBackground picks the query from queryType. onPostExecute, which AsyncTask runs
 * on the main thread, then passes the result, the address and queryType to the listener.
 */
package com.velralio.smartdeviceconnector.model.util;

import android.os.AsyncTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SNMP request executor class
 *
 */
public class SnmpInfoTask extends AsyncTask<Void, Void, Object> {

    private static final Logger logger = LoggerFactory.getLogger(SnmpInfoTask.class);

    /**
     * These are private, so callers pass the raw values: 1 gives a serial String, 2 gives an
     * ArrayList<Integer>.
     */
    private static final int TYPE_SERIAL_NUMBER = 1;
    private static final int TYPE_PDL_LIST = 2;

    private String address;
    private SnmpInfoCallback listener;
    private int queryType;

    public SnmpInfoTask(String address, int queryType, SnmpInfoCallback listener) {
        this.address = address;
        this.listener = listener;
        this.queryType = queryType;
    }

    @Override
    protected Object doInBackground(Void... params) {

        logger.trace("doInBackground(Void) - start");
        Object result = null;

        // Any other queryType leaves result null, and the callback still fires with null.
        switch (queryType) {
            case TYPE_SERIAL_NUMBER:
                result = PrinterSnmp.getSerialNumber(address);
                break;
            case TYPE_PDL_LIST:
                result = PrinterSnmp.getPdlList(address);
                break;
        }

        logger.trace("doInBackground(Void) - end");
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {

        logger.trace("onPostExecute(Object) - start");
        // queryType is passed as requestID so that one listener can tell its requests apart; a
        // null listener throws NullPointerException here.
        listener.onInfoReceived(result, address, queryType);
        logger.trace("onPostExecute(Object) - end");
    }

}
