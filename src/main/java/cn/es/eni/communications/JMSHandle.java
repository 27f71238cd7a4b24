/*
 * Opens an ActiveMQ connection to the broker at Args.MQ_SERVER_URL, starts it, and opens a
 * non-transacted auto-acknowledge session with a producer bound to one queue. Callers send text
 * messages made by getTextMessage through getProducer of the same handle. The handle is
 * AutoCloseable, so it fits try-with-resources.
 */
package cn.es.eni.communications;

import cn.es.eni.Args;

import org.apache.activemq.ActiveMQConnectionFactory;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * @Description JMS通讯句柄：连接 Args.MQ_SERVER_URL，向指定队列发送消息
 */
public class JMSHandle implements AutoCloseable {

    /**JMS连接*/
    private final Connection connection;
    /**JMS会话*/
    private final Session session;
    /**指定队列的消息生产者*/
    private final MessageProducer producer;

    /**
     * @param jms_queue 队列名称
     * @Description 连接消息队列服务器并打开会话与生产者，失败时抛出异常
     */
    public JMSHandle(String jms_queue) throws JMSException {
        // Args.MQ_SERVER_URL is read here, so changing it later affects only handles built
        // afterwards; a broker that cannot be reached makes createConnection throw JMSException.
        connection = new ActiveMQConnectionFactory(Args.MQ_SERVER_URL).createConnection();
        connection.start();
        session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        producer = session.createProducer(session.createQueue(jms_queue));
    }

    public MessageProducer getProducer() {
        return producer;
    }

    /**
     * @param text 消息正文
     * @return 本会话的文本消息
     */
    public TextMessage getTextMessage(String text) throws JMSException {
        // The message belongs to this handle's session, so send it with this handle's producer
        // before close.
        return session.createTextMessage(text);
    }

    /**
     * @Description 关闭连接，其会话与生产者随之关闭
     */
    public void close() throws JMSException {
        connection.close();
    }
}
