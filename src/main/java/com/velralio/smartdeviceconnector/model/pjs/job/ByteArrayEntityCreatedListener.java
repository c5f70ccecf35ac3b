package com.velralio.smartdeviceconnector.model.pjs.job;

import com.velralio.smartdeviceconnector.model.http.entity.ByteArrayEntity;

/**
 * ByteArrayEntity作成リスナーです。
 * <p>
 * ByteArrayEntityを作成し終わったタイミングで呼び出されます。
 */
public interface ByteArrayEntityCreatedListener {

    /**
     * ByteArrayEntityを作成し終わった際に呼び出します。
     *
     * @param entity ByteArrayEntity
     * @param startPosition 開始位置
     */
    public void onByteArrayEntityCreated(ByteArrayEntity entity, int startPosition);

}
