/*
 * Schedules one persisted periodic job for this service from a background thread, at most once per
 * process. A static flag starts true and is cleared as scheduling begins. onStartJob and onStopJob
 * return that flag, so after scheduling they return false: no work is still running and no retry
 * is asked for.
 */
package com.fenvilin.edge8.daemon;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

@TargetApi(21)
public class JobService extends android.app.job.JobService {

    private static boolean scheduled = true;

    @Override
    public boolean onStartJob(JobParameters params) {
        return scheduled;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return scheduled;
    }

    public static void scheduleJob(final Context context) {

        // Once the worker thread has cleared the flag, later calls return here.
        if (!scheduled) {
            return;
        }

        try {

            new Thread(new Runnable() {
                @TargetApi(21)
                @Override
                public void run() {

                    try {
                        scheduled = false;
                        // Job id 1; scheduling again with the same id replaces the existing job.
                        JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(context, JobService.class));
                        builder.setPeriodic(5000);
                        builder.setPersisted(true);
                        JobScheduler jobScheduler = (JobScheduler) context.getApplicationContext()
                                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
                        jobScheduler.schedule(builder.build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } catch (Exception e) {
            Log.e(JobService.class.getSimpleName(), e.getMessage(), e);
        }
    }
}
