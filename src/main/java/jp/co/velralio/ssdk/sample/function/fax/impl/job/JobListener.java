/*
 * Stores the job id FaxJobController filters by, and receives attributes built from each matching
 * status.
 */
package jp.co.velralio.ssdk.sample.function.fax.impl.job;

import job.AttributeCollection;

public interface JobListener {

    String getJobId();

    void setJobId(String jobId);

    void onAttributes(AttributeCollection attributes);
}
