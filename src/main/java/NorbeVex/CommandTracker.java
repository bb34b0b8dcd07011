/*
 * Keeps scheduled command tasks keyed by command id and runs them against the hardware through one
 * shared command helper. Commands arrive as JSON through ParseCommand. One-off commands run at
 * once; a scheduled one is stored, or its status is copied onto the task already stored under that
 * id, and it is checked immediately. checkTask later rechecks every stored task and drops those no
 * longer scheduled. Whenever a check or run reports output, feedback forwards the helper's
 * response to the publisher if one is set, and all public mutators share one lock.
 */
package NorbeVex;

import java.time.Instant;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CommandTracker {
    /**
     * One lock guards the task map and the publisher, so parsing, periodic checks and publisher
     * changes never interleave.
     */
    private Object _accessLock = new Object();
    private CommandHelper m_cmdHelper = null;
    private PublishControl m_publisher = null;
    private CommandParser m_parser = new CommandParser();
    /**
     * A message whose id is already stored never replaces the stored task; only its status is
     * copied in.
     */
    private HashMap<Integer, CommandTask> m_mapAllTask = new HashMap<>();

    public CommandTracker(HardwarePipe pipe) {
        m_cmdHelper = new CommandHelper(pipe);
    }

    public void setPublisher(PublishControl publisher) {
        synchronized (_accessLock) {
            m_publisher = publisher;
        }
    }

    /**
     * Entries are removed through the iterator, so tasks can be dropped during the walk without a
     * ConcurrentModificationException.
     */
    public void checkTask() {
        synchronized (_accessLock) {
            Instant checkTime = Instant.now();
            Iterator<Map.Entry<Integer, CommandTask>> iterator = m_mapAllTask.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, CommandTask> mItem = iterator.next();
                CommandTask item = mItem.getValue();// 执行定时

                if (item.doCheck(checkTime, m_cmdHelper)) {
                    feedback();
                }

                if (!item.isSchedule()) {//销毁指令，再也不执行
                    iterator.remove();
                }
            }
        }
    }

    public void ParseCommand(String csJson) {
        synchronized (_accessLock) {
            //解析指令
            CommandTask task = m_parser.convert(csJson);
            if (task == null) {
                System.out.println("Parse command task failed");
                return;
            }

            if (task.isSchedule()) {
                if (!m_mapAllTask.containsKey(task.getCommandId())) {//不存在
                    m_mapAllTask.put(task.getCommandId(), task);

                    //do parsing task command immediately
                    if (task.doCheck(Instant.now(), m_cmdHelper)) {  //立即check
                        feedback();
                    }
                } else {// 已经存在指令
                    CommandTask target = m_mapAllTask.get(task.getCommandId());
                    // The stored task keeps its original schedule and content; only the status
                    // from the new message is applied before the immediate check.
                    target.setTaskStatus(task.getTaskStatus());//把执行状态更新到map里面去

                    if (target.doCheck(Instant.now(), m_cmdHelper)) {  //立即check
                        feedback();
                    }
                }
            } else {
                System.out.println("Run command now");
                task.run(m_cmdHelper);
                feedback();
            }
        }
    }

    /**
     * Runs with the lock already held by its callers; empty responses are dropped, and nothing is
     * sent while no publisher is set.
     */
    private void feedback() {
        String csResponse = m_cmdHelper.getResponse();
        if(!csResponse.isEmpty() && m_publisher!=null) {
            m_publisher.send("onyx/orion/result", csResponse);
        }
    }

    public boolean checkAlive() {
        return m_cmdHelper.getTracking();
    }
}
