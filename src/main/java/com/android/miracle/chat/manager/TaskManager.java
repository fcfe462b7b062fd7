/*
 * Tracks chat transfer tasks in a process-wide singleton through three stages keyed by TaskBean: a
 * waiting set, a second waiting set that removeTaskInWaitTaskQueue moves tasks into, and an active
 * map from each task to the ProgressHandler that shows its progress. addTaskToQueue promotes a
 * task from the first set into the active map, and containTaskSend reports whether a task is in
 * any stage. Lookups rely on TaskBean equals and hashCode, so a bean's url, fileName, targetId,
 * isUpload or choseTime must not change while it is held here.
 */
package com.android.miracle.chat.manager;

import com.android.miracle.chat.manager.bean.TaskBean;
import com.android.miracle.chat.manager.handler.ProgressHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**消息队列管理
 */
public class TaskManager {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile TaskManager instance = null;
    private Map<TaskBean, ProgressHandler> taskList = new HashMap<TaskBean, ProgressHandler>();
    private Set<TaskBean> waitTaskQueue = new HashSet<TaskBean>();
    private Set<TaskBean> waitNetQueue = new HashSet<TaskBean>();

    protected TaskManager() {
    }

    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }
    public boolean addTaskToWaitTaskQueue(TaskBean key) {
        return waitTaskQueue.add(key);
    }
    public boolean containTaskInWaitTaskQueue(TaskBean key) {
        return waitTaskQueue.contains(key);
    }
    public boolean removeTaskInWaitTaskQueue(TaskBean key) {
        // Short-circuit: the key joins waitNetQueue only if it was in waitTaskQueue, and the
        // result is also false when the key was already in waitNetQueue.
        return waitTaskQueue.remove(key) && waitNetQueue.add(key);
    }
    public boolean containTaskInWaitNetQueue(TaskBean key) {
        return waitNetQueue.contains(key);
    }
    public void addTaskToQueue(TaskBean key, ProgressHandler mHandler) {
        // An existing entry keeps its first handler, so a repeat call changes nothing. Neither
        // branch touches waitNetQueue; a task there must be taken out with
        // removeTaskFromwaitNetQueue.
        if (!taskList.containsKey(key)) {
            waitTaskQueue.remove(key);
            taskList.put(key, mHandler);
        }
    }

    public ProgressHandler getProgressHandler(TaskBean key) {
        return taskList.get(key);
    }

    public void removeTaskFromQueue(TaskBean key) {
        taskList.remove(key);
    }
    public void removeTaskFromwaitNetQueue(TaskBean key) {
        waitNetQueue.remove(key);
    }

    public boolean containTaskInQueue(TaskBean key) {
        return taskList.containsKey(key);
    }
    
    public boolean containTaskSend(TaskBean key){
        return waitTaskQueue.contains(key) || waitNetQueue.contains(key) || taskList.containsKey(key);
    }

    /**
     * Empties only the active map; both waiting sets keep their entries.
     */
    public void clear() {
        taskList.clear();
    }
}
