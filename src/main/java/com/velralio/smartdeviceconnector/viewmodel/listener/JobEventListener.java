package com.velralio.smartdeviceconnector.viewmodel.listener;

import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;

/**
 * ジョブの状態に変化が会った事を通知するListenerです.
 *
 */
public interface JobEventListener {
    /**
     * JobIDが変化した事を通知します.
     *
     * @param jobId
     *            JobID
     */
    void onJobIdChanged(long jobId);

    /**
     * 通信方式が変化した事を通知します.
     *
     * @param jobMethodAttribute
     *            通信方式
     * @param jobId
     *            JobID
     * @param mfpCancelable
     *            MFPへのジョブキャンセルが可能か
     */
    void onJobMethodChanged(JobMethodAttribute jobMethodAttribute, long jobId, boolean mfpCancelable);
}
