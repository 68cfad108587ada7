/* Stands in for the platform's message value object nc.vo.pub.msg.MessageVO. */
package nc.vo.pub.msg;

public class MessageVO {
}
