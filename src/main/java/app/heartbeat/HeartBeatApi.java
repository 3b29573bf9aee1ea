/*
 * Declares an asynchronous heart beat fetch that returns its string through a Task.
 */
package app.heartbeat;

import com.google.android.gms.tasks.Task;

public interface HeartBeatApi {
    public Task<String> fetchHeartBeat();
}
