/*
 * Stand-in for the FTP host that FtpUtils talks to: Apache FtpServer on 127.0.0.1 serving a folder,
 * where user "Anonymous" with an empty password may read and write.
 * Run: FtpServerStandIn [folder] [port] (defaults: ".", 2121).
 */
package standin;

import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class FtpServerStandIn {

	/** Starts serving folder; port 0 takes a free one, see port(). */
	public static FtpServer start(String folder, int port) throws Exception {
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		BaseUser user = new BaseUser();
		user.setName("Anonymous");
		user.setPassword("");
		user.setHomeDirectory(folder);
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		users.save(user);
		FtpServerFactory factory = new FtpServerFactory();
		factory.addListener("default", listener.createListener());
		factory.setUserManager(users);
		FtpServer server = factory.createServer();
		server.start();
		return server;
	}

	public static int port(FtpServer server) {
		return ((DefaultFtpServer) server).getListener("default").getPort();
	}

	public static void main(String[] args) throws Exception {
		String folder = args.length > 0 ? args[0] : ".";
		FtpServer server = start(folder, args.length > 1 ? Integer.parseInt(args[1]) : 2121);
		System.out.println("FTP stand-in on 127.0.0.1:" + port(server) + " serving " + folder);
	}
}
