/*
 * Wraps the Apache Commons Net FTPClient. getFTPClient connects, logs in, sets binary passive mode
 * and moves into a remote working directory; the other helpers then work in that client's current
 * directory. The listing-based checks fileExists and dirExists guard uploads and downloads.
 * converFileCode re-encodes names before storeFile and retrieveFile. Callers own the returned
 * client and must log out and disconnect it, as main does.
 */
package gbu.util.foundation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FtpUtils {

	/**
	 * Same as the nine-argument form, with command echoing turned off.
	 */
	public static FTPClient getFTPClient(String host, int port,
			String username, String password, String encoding,
			String ftpFilePath, String path, boolean mkdir) throws Exception{
		return getFTPClient(host,port,username,password,encoding,ftpFilePath,path,mkdir,false);
	}
	/**
	 * Returns null rather than throwing when the greeting reply is not positive or login fails, so
	 * callers must check for null. Other failures disconnect the client and rethrow.
	 */
	public static FTPClient getFTPClient(String host, int port,
			String username, String password, String encoding,
			String ftpFilePath, String path, boolean mkdir,boolean print) throws Exception {
		FTPClient ftpClient = new FTPClient();
		try {
			ftpClient.setListHiddenFiles(false);
			
			// When print is set, every command and reply is echoed to standard output.
			if(print)
				ftpClient.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out), true));
			
			System.out.println("正在连接到  " + host + " 端口 " + (port>0?port:ftpClient.getDefaultPort()));
			if (port > 0) {
				ftpClient.connect(host, port);
			}else {
				ftpClient.connect(host);
			}
			int reply = ftpClient.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftpClient.disconnect();
				System.err.println("连接失败");
				return null;
			}
			if (!ftpClient.login(username, password)) {
				ftpClient.logout();
				ftpClient.disconnect();
				System.err.println("登录失败");
				return null;
			}
			System.out.println("成功连接到  " + host + " 端口 " + (port>0?port:ftpClient.getDefaultPort()));
			// This is set after login, so the login commands use the client's default encoding. A
			// blank encoding falls back to utf8.
			if (encoding == null || encoding.trim().length() == 0) {
				ftpClient.setControlEncoding("utf8");
			} else {
				ftpClient.setControlEncoding(encoding.trim());
			}
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			ftpClient.enterLocalPassiveMode();
			
		
			// ftpFilePath is put in front of path. With ftpFilePath "out" and path "a/b", the
			// client changes into out, then a, then b, each relative to the one before.
			if (ftpFilePath != null && !"".equals(ftpFilePath))
				path = ftpFilePath + "/" + path;
			if (path != null && path.trim().length() != 0) {
				path=path.trim();
				String[] f=path.split("/");
				for(int i=0;i<f.length;i++){
					String t=converFileCode(f[i]);
					if(!ftpClient.changeWorkingDirectory(t)){
						// With mkdir, a missing segment is created and entered. Without it, the
						// client moves to the root directory and is returned there as a normal
						// result.
						if(mkdir){
							if(!ftpClient.makeDirectory(t)){
								throw new RuntimeException("create ftp dir "+path+" failed!");
							}
							if(!ftpClient.changeWorkingDirectory(t)){
								throw new RuntimeException("cwd ftp dir "+path+" failed!");
							}
						}else{
							ftpClient.changeWorkingDirectory("/");
							return ftpClient;
						}
					}
				}
			}
			
		} catch (Exception e) {
			if (ftpClient.isConnected()) {
				ftpClient.disconnect();
			}
			System.err.println("Could not connect to server.");
			throw e;
		}

		return ftpClient;
	}

	/**
	 * Lists the client's current working directory, as set by getFTPClient.
	 */
	public static FTPFile[] getFileList(FTPClient ftp) throws Exception {
		if(ftp.isConnected()){
			return ftp.listFiles();
		}else{
			throw new RuntimeException("ftp is disconnect");
		}
	}

	/**
	 * Matches names case-insensitively and only against regular files in the current directory, so
	 * a directory with the same name does not count.
	 */
	public static boolean fileExists(FTPClient ftp,String fileName) throws Exception {
		FTPFile[] files = getFileList(ftp);
		for (int i = 0; i < files.length; i++) {
			FTPFile file = files[i];
			if (file.isFile()&&fileName.equalsIgnoreCase(file.getName())) {
				return true;
			}
			
		}
		
		return false;
	}
	
	public static boolean dirExists(FTPClient ftp,String dirName) throws Exception {
		FTPFile[] files = getFileList(ftp);
		for (int i = 0; i < files.length; i++) {
			FTPFile file = files[i];
			if (file.isDirectory()&&dirName.equalsIgnoreCase(file.getName())) {
				return true;
			}
			
		}
		
		return false;
	}

	/**
	 * Refuses to overwrite when replace is false. The existence check compares the raw name, and
	 * only storeFile gets the re-encoded one. The stream is not closed here.
	 */
	public static void uploadFile(FTPClient ftp,String remote,InputStream local,boolean replace)throws Exception{
		if(!ftp.isConnected()){
			throw new RuntimeException("ftp is disconnect");
		}
		try {
			if(fileExists(ftp,remote)&&!replace){
				throw new RuntimeException("ftp file "+ remote+ " has exists");
			}
			String re = converFileCode(remote);
			if(!ftp.storeFile(re, local)){
				throw new RuntimeException("ftp file "+ remote+ " upload Exception");
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		
	}
	public static void uploadFile(FTPClient ftp,String remote,String local,boolean replace)throws Exception{
		// This overload owns the stream it opens and closes it even when the upload fails.
		InputStream input=new FileInputStream(local);
		try {
			uploadFile(ftp,remote,input,replace);
		} finally {
			input.close();
		}
	}
	public static void uploadFile(FTPClient ftp,String remote,byte[] localfile,boolean replace)throws Exception{
		InputStream input=new ByteArrayInputStream(localfile);
		uploadFile(ftp,remote,input,replace);
		input.close();
	}
	/**
	 * Holds the whole remote file in memory. A missing file or a failed transfer throws
	 * RuntimeException.
	 */
	public static byte[] downloadFile(FTPClient ftp,String remote) throws Exception{
		byte[] bytes=null;
		if(!ftp.isConnected()){
			throw new RuntimeException("ftp is disconnect");
		}
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
		
			if(!fileExists(ftp,remote)){
				throw new RuntimeException("ftp file "+ remote+ " not found");
			}
			String re = converFileCode(remote);
			if(!ftp.retrieveFile(re, output)){
				throw new RuntimeException("ftp file "+ remote+ " download Exception");
			}
			bytes=output.toByteArray();
			output.close();
		} catch (IOException e) {
			throw e;
		}
		return bytes;
	}
	/**
	 * Writes the downloaded bytes to local without flushing or closing it.
	 */
	public static void downloadFile(FTPClient ftp,String remote,OutputStream local) throws Exception{
		byte[] bytes=downloadFile(ftp,remote);
		if(bytes!=null)
			local.write(bytes);
	}
	/**
	 * Encodes str with the platform default charset, then maps each byte to one char through
	 * ISO-8859-1. Under a UTF-8 default, one three-byte character becomes three chars.
	 */
	public static String converFileCode(String str)
			throws UnsupportedEncodingException {
		return new String(str.getBytes(), "ISO-8859-1");
	}

	public static void main(String args[]){
		try {
			FTPClient ftp=FtpUtils.getFTPClient(System.getProperty("ftp.host", "127.0.0.1"), Integer.getInteger("ftp.port", 21), "Anonymous", "", "gbk", null, "", false, false);
			FTPFile[] fs=FtpUtils.getFileList(ftp);
			for(int i=0;i<fs.length;i++){
				System.out.println(fs[i]);
			}
			ftp.noop();
			ftp.logout();
			ftp.disconnect();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

}
