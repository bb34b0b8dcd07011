/*
 * Holds a single REQ socket to the hardware service and sends path-like text requests, blocking
 * for each reply. The constructor connects to the configured URL. Query, ControlDevice and
 * takeCache build their request strings from the target, a verb and parameters. After Release has
 * nulled the socket, all three return an empty string without sending.
 */
package NorbeVex;

import org.zeromq.ZMQ;

public class HardwarePipe {
    private ZMQ.Context m_context = null;  // 上下文管理器
    private ZMQ.Socket m_requester = null;  // 请求

    public HardwarePipe()//硬件设备管道
    {
        this.Connect();//去建立连接
    }

    private void Connect()//建立连接
    {
        this.m_context = ZMQ.context(1);  // 创建上下文
        System.out.println("Connecting to local zeromq service…");
        this.m_requester = this.m_context.socket(ZMQ.REQ);  // REQ-REP模式
        String csZmqUrl = Resource.getInstance().getConfig().getZmqUrl();
        this.m_requester.connect(csZmqUrl);//记录连接
        System.out.println("Connect to zeromq url: " + csZmqUrl);
    }

    /**
     * There is no reconnect after Release; later calls just return an empty string.
     */
    public void Release()//释放
    {
        this.m_requester.close();//断开连接
        this.m_requester = null;
        this.m_context.term();
        this.m_context = null;
        System.out.println("Close zeromq connection");
    }

    /**
     * For example, device "computer", param "BIOSVersion" and an empty option give
     * "computer/query/BIOSVersion"; a non-empty option adds "/" and the option.
     */
    public String Query(String target, String param, String option)//查询设备信息
    {
        if (this.m_requester == null)//没有连接上
            return "";
        StringBuilder builder = new StringBuilder();
        builder.append(target);
        builder.append("/query/");
        builder.append(param);
        if (!option.isEmpty()) {
            builder.append("/");
            builder.append(option);
        }
        String request = builder.toString();

        // Send and receive must strictly alternate on a REQ socket, so every request waits here
        // for its reply before the next can go out.
        this.m_requester.send(request);//发送请求 请求串
        return this.m_requester.recvStr();//等待回复
    }

    /**
     * Same request shape as Query with "control" as the verb; the request and the reply are both
     * printed.
     */
    public String ControlDevice(String target, String param, String option) {
        if (this.m_requester == null)
            return "";

        StringBuilder builder = new StringBuilder();
        builder.append(target);
        builder.append("/control/");
        builder.append(param);
        if (!option.isEmpty()) {
            builder.append("/");
            builder.append(option);
        }

        String request = builder.toString();
        System.out.println("Control message: " + request);

        this.m_requester.send(request);
        String result = this.m_requester.recvStr();
        System.out.println("Control response: " + result);

        return result;
    }

    public String takeCache(boolean bPush, String csCache)//推送或取出缓存
    {
        if (this.m_requester == null)
            return "";

        StringBuilder builder = new StringBuilder();
        builder.append("orion/cache/");
        // A push appends the payload unchanged after "Push/"; otherwise "orion/cache/Pop" is sent
        // and the reply is returned.
        if (bPush) {
            builder.append("Push/");
            builder.append(csCache);
        } else
            builder.append("Pop");

        this.m_requester.send(builder.toString());//发送zmq
        return this.m_requester.recvStr();//接受字符
    }
}
