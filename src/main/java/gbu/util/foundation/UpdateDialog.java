/*
 * Shows a Swing progress dialog that brings a local library folder in line with a server, then
 * launches a batch file. The entry point takes the folder, the server URL prefix and an optional
 * command prefix from its arguments, then calls run on the current thread; run drives
 * connect2server and always ends by exiting the JVM. When the local version text is missing or
 * differs from the server's, the dialog posts a serialized list of FileVO records for the local
 * files, streams back a zip, unpacks it and stores the server's version text. The Cancel button
 * only sets a volatile flag that the network and unpack steps poll.
 */
package gbu.util.foundation;

import gbu.bs.foundation.remoting.FileVO;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class UpdateDialog extends JDialog implements Runnable, ActionListener {

	private JLabel info_la;

	private JProgressBar progress_bar;

	private JButton cancel_bn;

	private String servlet_url = "update";

	private String server_path = "";

	/**
	 * main replaces this with ./program/ plus the first argument before the dialog is built; the
	 * folder holds version.txt and the synced files.
	 */
	private static String LOCAL_DOWNLOAD_PATH = "./program/lib";

	private static String DOWNLOAD_BAK_PATH = "./program/download_bak";

	/**
	 * main overwrites this with the second argument, and getServerPath returns it unchanged as the
	 * prefix of every server URL.
	 */
	private static String SERVER_PROPER_PATH = "./server.properties";

	private static String pre_cmd = "";

	private final String CONN_TEXT = "正在连接，请稍候...";

	private final String UPDATE_TEXT = "正在更新，请稍候...";

	private final String INSTALL_TEXT = "安装更新中，请稍候...";

	/**
	 * actionPerformed sets this on the Swing event thread, and the thread running connect2server
	 * reads it, hence volatile.
	 */
	private volatile boolean isCancelPressed = false;

	/**
	 * Loads client keys from the Windows user certificate store so HTTPS connections can present a
	 * certificate from it; if the store cannot be opened, keys stays null and the context gets no
	 * client keys. The factory becomes the default only for HttpsURLConnections opened after this
	 * call.
	 */
	void initSSL() {  
        SSLContext sc = null;   
  
        KeyManager[] keys = null;   
          
        try {   
            KeyStore keystore = KeyStore.getInstance("Windows-MY");   
              
            keystore.load(null, null);   
              
            KeyManagerFactory kmfactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm() );   
              
            kmfactory.init(keystore, null);   
              
            keys = kmfactory.getKeyManagers();   
        } catch (Exception e1) {   
  
            e1.printStackTrace();   
        }   
  
        try {   
            sc = SSLContext.getInstance("SSL");   
              
            // default trust managers validate the server certificate
            sc.init(keys, null,   
                    new SecureRandom());   
        } catch (KeyManagementException e) {   
            e.printStackTrace();   
        } catch (NoSuchAlgorithmException e) {   
            e.printStackTrace();   
        }   
  
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory()); 
    }  
	/**
	 * Centres the fixed 332x128 window; on a 1920x1080 screen that gives location (794, 476). The
	 * dialog stays hidden until connect2server.
	 */
	public UpdateDialog() {
		init();
		try {
			this.server_path = getServerPath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.setTitle("连接中...");
		this.setSize(332, 128);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((d.width - this.getSize().width) / 2,
				(d.height - this.getSize().height) / 2);
		setResizable(false);

		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	private void init() {
		Font font = new Font("取消", Font.PLAIN, 12);
		info_la = new JLabel(CONN_TEXT);
		info_la.setFont(font);
		progress_bar = new JProgressBar();

		cancel_bn = new JButton("取消");
		cancel_bn.setFont(font);
		cancel_bn.addActionListener(this);

		Container cotentPane = this.getContentPane();
		cotentPane.setLayout(null);
		cotentPane.add(info_la);
		info_la.setBounds(10, 10, 305, 15);
		cotentPane.add(progress_bar);
		progress_bar.setBounds(10, 30, 305, 22);
		cotentPane.add(cancel_bn);
		cancel_bn.setBounds(new Rectangle(new Point(135, 60), cancel_bn
				.getPreferredSize()));
	}

	/**
	 * main calls this directly on its own thread. A failure is written to aaa.log, the dialog is
	 * closed and the message shown modally. The finally block then exits the JVM in every case,
	 * including success and cancellation.
	 */
	public void run() {
		try {
			this.connect2server();
		} catch (Exception e) {
			logError(e);
			e.printStackTrace();
			dispose();
			JOptionPane.showMessageDialog(this, e.getMessage());
		}finally{
			System.out.println("系统退出");
			System.exit(0);
		}
	}
	
	/**
	 * Overwrites aaa.log in the working directory, so only the latest failure is kept.
	 */
	private void logError(Exception e){
		try {
			StringWriter w = new StringWriter();
			PrintWriter ps = new PrintWriter(w);
			e.printStackTrace(ps);
			ps.flush();
			FileWriter fw = new FileWriter("aaa.log");			
			fw.write(w.toString());
			fw.close();
		} catch (IOException e1) {			
			e1.printStackTrace();
		}
	}

	/**
	 * initSSL must run before checkCodeVersion opens the version URL. An update runs when
	 * version.txt is missing or its trimmed text differs from the server's; otherwise control goes
	 * straight to the launch.
	 */
	public void connect2server() throws IOException {
		this.setVisible(true);
		setConnectState();
		File versionfile = new File(LOCAL_DOWNLOAD_PATH + "/version.txt");		
		URL versionurl = new URL(server_path + servlet_url + "?version=true");		
		this.initSSL();
		if (!versionfile.exists() || this.checkCodeVersion(versionfile, versionurl) ) {
			List local_filevos = getLocalFilevos();	
			URL url = new URL(server_path + servlet_url);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			ObjectOutputStream oos = new ObjectOutputStream(
					con.getOutputStream());
			oos.writeObject(local_filevos);

			if (isCancelPressed)
				cancel();

			InputStream in = con.getInputStream();

			int contentLength = con.getContentLength();
			
			if (contentLength > 0) {// 如果文件没有更新大小是-1
				setUpdateState();
				File temp_zip_file = File.createTempFile("update_temp_file",
						".zip");
				FileOutputStream out = new FileOutputStream(temp_zip_file);
				ZipFile zipFile = null;
				try {

				// The bar counts bytes: with contentLength 5000 it reads 1024, 2048, 3072, 4096,
				// then 5000 after the last partial chunk.
				progress_bar.setMaximum(contentLength);
				// copy file from server
				byte[] by = new byte[1024];
				int c = -1;
				while ((c = in.read(by)) != -1) {
					// Cancelling mid-download deletes the partial zip and returns before
					// version.txt is written, so the next start still sees a mismatch and tries
					// again.
					if (isCancelPressed) {
						out.close();
						temp_zip_file.delete();
						cancel();
						return;
					}
					out.write(by, 0, c);
					progress_bar.setValue(progress_bar.getValue() + c);
				}
				setInstallState();
				zipFile = new ZipFile(temp_zip_file);
				unzip(zipFile, LOCAL_DOWNLOAD_PATH);				
				if (isCancelPressed)
					return;
				} finally {
					out.flush();
					out.close();
					if (zipFile != null)
						zipFile.close();

					temp_zip_file.delete();
					in.close();
				}
			}
			// Fetches the version URL a second time and stores its raw bytes, so the next start
			// compares against exactly what the server sent.
			byte[] bytes = readFile(versionurl.openStream());
			FileOutputStream versionfile_out = new FileOutputStream(versionfile);
			versionfile_out.write(bytes);
			versionfile_out.flush();
			versionfile_out.close();
			
		}
		this.runProgram();
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		this.dispose();
	}
	
	/**
	 * Both sides are trimmed, so a trailing newline on only one side does not trigger an update.
	 */
	private boolean checkCodeVersion(File versionfile,URL url) throws IOException{	
		String remoteversionfile = url.toString();
		String v1 = new String(readFile(new FileInputStream(versionfile))).trim();
		String v2 = new String(readFile(new URL(remoteversionfile).openStream())).trim();
		
		if (!v1.equals(v2))
			return true;
		else
			return false;		
	}

	public void bakDownloadFiles(File temp_zip_file) {
		File bak_file = new File(DOWNLOAD_BAK_PATH + File.separator + temp_zip_file.getName());
		temp_zip_file.renameTo(bak_file);
	}

	public void cancel() {
		this.dispose();
	}

	private void reportException(Exception e) {
		e.printStackTrace();
		this.dispose();
		JOptionPane.showMessageDialog(this, e.getMessage());
	}

	/**
	 * Lists only the folder's direct children, files and subdirectories alike; a missing folder
	 * gives an empty list because listFiles returns null.
	 */
	public List getLocalFilevos() throws IOException {
		List result = new ArrayList();
		File update_folder = new File(LOCAL_DOWNLOAD_PATH);
		File[] files = update_folder.listFiles();

		for (int i = 0; files != null && i < files.length; i++) {
			result.add(getOneFileVO(files[i]));
		}
		return result;
	}

	private FileVO getOneFileVO(File file) {
		String file_name = file.getName();
		// Type is the text after the last dot: "app.jar" gives "jar". A name without a dot gives
		// the whole name, because lastIndexOf returns -1 and the substring starts at 0.
		String type = file_name.substring(
				file_name.lastIndexOf(".") + 1, file_name.length());
		FileVO filevo = new FileVO(file_name, file.getPath(),
				file.length(), type, file.lastModified());
		return filevo;
	}

	public String getServerPath() throws IOException {
		return SERVER_PROPER_PATH;
	}

	/**
	 * Spaces and parentheses in the batch path are each wrapped in quotes so cmd does not split on
	 * them: C:\My Apps\program\login.bat becomes C:\My" "Apps\program\login.bat. If
	 * program/cmd.exe exists, its absolute path replaces cmd. exec returns without waiting for the
	 * process.
	 */
	public void runProgram() throws IOException {		
		String path = System.getProperty("user.dir");		
		File bat_file = new File(path + "/program/login.bat");
		System.out.println(bat_file.getPath());
		String full_path = bat_file.getPath().replace(" ", "\" \"").replace(
				"(", "\"(\"").replace(")", "\")\"");	
		String cmd = "cmd /c  " + pre_cmd+ " " + full_path;
		
		if (new File("program/cmd.exe").exists()) {
			
			cmd = new File("program/cmd.exe").getAbsolutePath() + " /c  " + pre_cmd+ " " + full_path;
		}

		System.out.println(cmd);

		Runtime.getRuntime().exec(cmd);

	}

	/**
	 * Checks the cancel flag before each entry, in archive order. Files already written stay in
	 * place when the run is cancelled or a later entry fails. Every target passes
	 * checkInsideDirectory before it is written or created.
	 */
	public void unzip(ZipFile zipFile, String outputDirectory)
			throws IOException {		
		File outFile = new File(outputDirectory);
		if (!outFile.exists()) {
			outFile.mkdirs();
		}
		
		Enumeration en = zipFile.entries();
		ZipEntry zipEntry = null;
		while (en.hasMoreElements()) {
			if (isCancelPressed) {
				cancel();
				return;
			}
			zipEntry = (ZipEntry) en.nextElement();
			
			if (!zipEntry.isDirectory()) {
				// 把文件写出来
				File f = new File(outFile.getPath() + File.separator
						+ zipEntry.getName());
				checkInsideDirectory(outFile, f, zipEntry.getName());
				
				Date date = new Date();
				date.getTime();
				InputStream in = zipFile.getInputStream(zipEntry);
				FileOutputStream out = new FileOutputStream(f);
				try {
					byte[] by = new byte[1024];
					int c;
					while ((c = in.read(by)) != -1) {
						out.write(by, 0, c);
					}
				} catch (IOException ex) {
					// an entry that fails to copy is removed and the error reported
					out.close();
					f.delete();
					throw ex;
				} finally {
					out.close();
					in.close();
				}		
				// The file takes the entry's stored time, so the next FileVO list reports the
				// server's timestamps.
				f.setLastModified(zipEntry.getTime());
			} else {
				String dirName = zipEntry.getName();
				// Directory entries end with "/", which is cut off: "sub/dir/" becomes "sub/dir".
				dirName = dirName.substring(0, dirName.length() - 1);
				File f = new File(outFile.getPath() + File.separator + dirName);
				checkInsideDirectory(outFile, f, zipEntry.getName());
				f.mkdirs();
			}
		}
	}

	/**
	 * Canonical paths resolve ".." and links. The prefix ends with a separator, so a sibling such
	 * as /app/lib2 cannot pass for /app/lib. With dir /app/program/lib, entry "../x.jar" resolves
	 * to /app/program/x.jar and is rejected.
	 */
	private void checkInsideDirectory(File dir, File target, String entryName)
			throws IOException {
		String dirPath = dir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath
				+ File.separator;
		if (!targetPath.equals(dirPath) && !targetPath.startsWith(prefix)) {
			throw new IOException("Zip entry is outside the target directory: "
					+ entryName);
		}
	}

	/**
	 * Closes the dialog at once. The worker sees the flag only at its next check: after the POST,
	 * per downloaded chunk, or per zip entry.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(cancel_bn)) {
			dispose();
			isCancelPressed = true;
		}
	}

	public void setConnectState() {
		progress_bar.setIndeterminate(true);
		info_la.setText(CONN_TEXT);
	}

	public void setUpdateState() {
		info_la.setText(UPDATE_TEXT);
		progress_bar.setStringPainted(true);
		progress_bar.setIndeterminate(false);
	}

	public void setInstallState() {
		info_la.setText(INSTALL_TEXT);
	}

	/**
	 * Reads the stream to its end into memory and always closes it. Any failure is rethrown
	 * unchecked and reaches run's handler through connect2server.
	 */
	public static byte[] readFile(InputStream fis) {
		try {
			byte[] buf = new byte[8192];
			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();
				int len = 0;
				while ((len = fis.read(buf)) != -1) {
					baos.write(buf, 0, len);
				}
				return baos.toByteArray();
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
					if (baos != null) {
						baos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Expects at least two arguments: the lib subfolder under ./program and the server URL prefix.
	 * A third, if present, becomes pre_cmd and goes between "/c" and the batch path.
	 */
	public static void main(String[] args) {
		if(System.getProperty("http.proxyUser")!=null && System.getProperty("http.proxyUser").trim().length()>0){
			// Installed only when a non-blank proxy user is set; it answers every authentication
			// request with the proxy user and password system properties.
			Authenticator.setDefault( new Authenticator() 
			{
			    public PasswordAuthentication getPasswordAuthentication() 
			    {
			       return new PasswordAuthentication(System.getProperty("http.proxyUser"), System.getProperty("http.proxyPassword").toCharArray());
			    }
			});
		}
			
		LOCAL_DOWNLOAD_PATH = "./program/"+args[0];
		SERVER_PROPER_PATH = args[1];
		if(args.length>2)
		   pre_cmd = args[2];
		UpdateDialog dialog = new UpdateDialog();
		dialog.run();		
	}

}
