package utils;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * The job the dashboard schedules on newer systems, where a receiver in the manifest no longer
 * gets connectivity changes: while it runs, a NetworkReceiver listens for them.
 */
public class NetworkSchedulerService extends JobService {

    private NetworkReceiver receiver;

    @Override
    public boolean onStartJob(JobParameters params) {
        receiver = new NetworkReceiver();
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // True keeps the job running, so the receiver stays registered until the system stops it.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // True asks the system to reschedule, so listening resumes later.
        return true;
    }
}
