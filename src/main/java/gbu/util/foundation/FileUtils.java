/*
 * Local file helpers: create files, gather files into ZIP archives on disk or in memory, split
 * e-mail files or in-memory messages into numbered ZIP batches held in MailPackage objects, gunzip
 * a file, and read whole files into byte arrays. The batch methods read the batch size and the
 * temp directory from SMSEmailConfig, so both keys must be configured before they are called. Each
 * batch is also written into that temp directory. Error handling differs by method: some print and
 * carry on, readFile and the File[] batcher wrap failures in RuntimeException, and the stream
 * batcher lets IOException escape. closeQuietly is the shared cleanup for streams opened inside
 * try blocks.
 */
package gbu.util.foundation;

import gbu.bs.eai.function.DateFunc;
import gbu.bs.foundation.ext.EmailUtil;
import gbu.bs.foundation.ext.MailPackage;
import gbu.bs.foundation.ext.SMSEmailConfig;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.tools.zip.ZipEntry;

public class FileUtils {


	
	/**
	 * Returns the File whether or not it already existed. canWrite is also false for a missing
	 * file, so that case first creates the parent directories (everything before the last
	 * separator) and then an empty file. For "logs/a.txt", "logs" is made first. A path with no
	 * separator skips the mkdirs step.
	 */
	public static File createFile(String filename) throws IOException{
		File file = new File(filename);
		if(!file.canWrite()){
			String dirName=file.getPath();
			int i=dirName.lastIndexOf(File.separator);
			if(i>-1){
				dirName=dirName.substring(0, i);
				File dir=new File(dirName);
				dir.mkdirs();
			}
			file.createNewFile();
		}
		return file;
	}
	
	/**
	 * Writes content as UTF-8 and replaces any existing file; the directory must already exist.
	 * Failures are printed, not thrown, so the returned File may be missing or partly written.
	 */
	public static File createFile(String content, String path, String filename) {
		File file;
		file = new File(path + "/" + filename);

		FileOutputStream fs = null;
		try {
			fs = new FileOutputStream(file);
			fs.write(content.getBytes("utf-8"));
			fs.flush();
			fs.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			closeQuietly(fs);
		}
		return file;
	}

	@SuppressWarnings("unchecked")
	public static void compress(ArrayList files, String zip_file) {
		FileOutputStream out = null;
		ZipOutputStream zip_out = null;
		FileInputStream in = null;
		try {
			out = new FileOutputStream(zip_file);
			zip_out = new ZipOutputStream(out);
			for (int i = 0; i < files.size(); i++) {

				File file = (File) files.get(i);
				zip_out.putNextEntry(new ZipEntry(file.getName()));
				in = new FileInputStream(file);

				int b;
				while ((b = in.read()) != -1) {
					zip_out.write(b);
				}
				in.close();
			}
			// finish writes the ZIP central directory. The finally block closes the same streams
			// again through closeQuietly, so an early exception still releases them.
			zip_out.finish();
			out.close();
			zip_out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
			closeQuietly(zip_out);
			closeQuietly(out);
		}
	}

	/**
	 * Zips into memory and deletes the source files once all their bytes are copied, so the returned
	 * package may hold the only copy.
	 */
	public static MailPackage compress(File[] files) {
		MailPackage mp = new MailPackage();
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			ZipOutputStream zip_out = new ZipOutputStream(bout);
			for (int i = 0; i < files.length; i++) {

				File file = files[i];

				zip_out.putNextEntry(new ZipEntry(file.getName()));
				FileInputStream in = new FileInputStream(file);

				int b;
				while ((b = in.read()) != -1) {
					zip_out.write(b);
				}
				in.close();

			}
			zip_out.finish();
			// The bytes are taken only after finish, when the archive is complete. If reading any
			// source fails before this point, the package comes back with no bytes set and no
			// source is deleted.
			mp.setBytes(bout.toByteArray());
			bout.close();
			zip_out.close();
			// Sources are deleted only after every file has been copied.
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mp;
	}

	/**
	 * Packs in-memory messages into ZIP batches of EMAIL_BATCH_PROCESS_NUMBER entries and returns
	 * one MailPackage per batch. Each list item must be a ByteArrayOutputStream. Every batch is
	 * also saved to EMAIL_TEMP_DIR. An empty list gives an empty result.
	 */
	public static List compresses(List outstreams,String subno) throws IOException {
		String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
		List list = new ArrayList();
		// Entry sequence numbers start here and rise by one per message across all batches, so
		// entry names stay distinct within one call.
		BigInteger bi=new BigInteger("10000000001");
		BigInteger ONE=new BigInteger("1");
		ByteArrayOutputStream zipout= new ByteArrayOutputStream(); 
		// The time is read once, so every entry name in this call carries the same date.
		long now=System.currentTimeMillis();
		// The setting must parse as a positive integer; zero makes the modulo below throw
		// ArithmeticException.
		int maxnum=new Integer((String)SMSEmailConfig.getInstance().getProperty("EMAIL_BATCH_PROCESS_NUMBER"));
		int count=0;
		int batchStart=0;
		ZipOutputStream zip_out = new ZipOutputStream(zipout);
		for(int i=0;i<outstreams.size();i++){
			ByteArrayOutputStream emailout=(ByteArrayOutputStream)outstreams.get(i);
			
			String emailName=getEmlFileName(now,subno,bi.toString());
			bi=bi.add(ONE);
			ZipEntry zipEntry=new ZipEntry(emailName);
			zip_out.putNextEntry(zipEntry);
			zip_out.write(emailout.toByteArray());
			count++;
			// A batch closes every maxnum messages and after the last message. With 5 messages and
			// maxnum 2 it closes at counts 2, 4 and 5, giving file sums 2, 2 and 1. When the last
			// message also fills a batch, the batch closes only once.
			if((count >0 && (count%maxnum)==0) || i==(outstreams.size()-1)){
				zip_out.finish();
				zip_out.close();
				MailPackage mp = new MailPackage();
				mp.setBytes(zipout.toByteArray());
				String filename="EML_000026_"+subno+"_B_"+date+"_"+EmailUtil.getMailSeqno()+".zip";
				mp.setFilename(filename);
				// count is cumulative, so this batch's size is count minus the count at the
				// previous close.
				mp.setFilesum(count-batchStart);
				batchStart=count;
				list.add(mp);
				File zipfile=new File(((String)SMSEmailConfig.getInstance().getProperty("EMAIL_TEMP_DIR"))+File.separator+filename);
				zipfile.createNewFile();
				FileOutputStream fos=new FileOutputStream(zipfile);
				try {
					fos.write(mp.getBytes());
				} finally {
					fos.close();
				}
				// A fresh buffer and stream are needed because the closed ZipOutputStream cannot
				// take more entries.
				zipout= new ByteArrayOutputStream();
				zip_out = new ZipOutputStream(zipout);
			}
		}
		return list;
	}
      /**
       * Formats now as yyyyMMdd for the entry name. For example, subno "7" and seqno "10000000001"
       * give EML_0001_7_S_<yyyyMMdd>_10000000001.eml.
       */
      public static  String getEmlFileName(long now ,String subno,String seqno){
    	String date = new SimpleDateFormat("yyyyMMdd").format(new Date(now));;
    	
    	return "EML_0001_"+subno+"_S_"+date+"_"+seqno+".eml";
      }
	
	/**
	 * Reads each file into ZIP batches of EMAIL_BATCH_PROCESS_NUMBER entries. Packages are
	 * numbered from seqno_start upward and record their files, byte size and file count. Source
	 * files are not deleted, and any I/O failure is rethrown as RuntimeException.
	 */
	@SuppressWarnings("unchecked")
	public static List compresses(File[] files, String subno,
			int seqno_start) {

		String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
		List list = new ArrayList();
		MailPackage mp = new MailPackage();
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// flag is true while the current batch holds files not yet emitted, or when no file has
		// been read. It tells the code after the loop to build a final package.
		boolean flag = true;
		int step = new Integer(
				(String) SMSEmailConfig.getInstance()
						.getProperty(
								"EMAIL_BATCH_PROCESS_NUMBER")).intValue();
		try {

			ZipOutputStream zip_out = new ZipOutputStream(bout);
			int count = 0;
			// Files of the batch being built.
			List tempfiles=new ArrayList();
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				tempfiles.add(file);
				zip_out.putNextEntry(new ZipEntry(file.getName()));
				FileInputStream in = new FileInputStream(file);
				int b;
				while ((b = in.read()) != -1) {
					zip_out.write(b);
				}
				in.close();
				count++;
				flag = true;
				// With step 3 and 7 files, batches close after files 3 and 6 and are numbered
				// seqno_start and seqno_start+1. The remaining file becomes a third package
				// numbered seqno_start+2. With exactly 6 files, no third package is made.
				if (count % step == 0) {
					zip_out.finish();
					zip_out.close();
					File f = new File(
							SMSEmailConfig.getInstance().getProperty(
									"EMAIL_TEMP_DIR")
									+ File.separator + "aaa.zip");
					f.createNewFile();
					FileOutputStream out = new FileOutputStream(f);
					try {
						out.write(bout.toByteArray());
					} finally {
						out.close();
					}
					mp.setBytes(bout.toByteArray());
					String filename = "EML_000026_" + subno + "_B_" + date
							+ "_" + seqno_start + ".zip";
					mp.setFilename(filename);
					mp.setFilezie(mp.getBytes().length);
					// The list is copied to an array before tempfiles.clear, so this package keeps
					// its own file list.
					mp.setFilelist((File[]) tempfiles.toArray(new File[tempfiles.size()]));
					mp.setFilesum(tempfiles.size());
					list.add(mp);
					tempfiles.clear();

					flag = false;
					bout.reset();
					seqno_start++;
					mp = new MailPackage();
					bout = new ByteArrayOutputStream();

					zip_out = new ZipOutputStream(bout);
				}
			}

			// An empty files array also reaches here and produces one package whose archive has no
			// entries and a file sum of 0.
			if (flag) {
				zip_out.finish();
				zip_out.close();
				File f = new File((String) SMSEmailConfig.getInstance()
						.getProperty(
								"EMAIL_TEMP_DIR")
						+ File.separator + "aaa.zip");
				f.createNewFile();
				FileOutputStream out = new FileOutputStream(f);
				try {
					out.write(bout.toByteArray());
				} finally {
					out.close();
				}
				mp=new MailPackage();
				String filename = "EML_000026_" + subno + "_B_" + date + "_"
						+ seqno_start + ".zip";
				mp.setBytes(bout.toByteArray());
				mp.setFilename(filename);
				mp.setFilezie(mp.getBytes().length);
				mp.setFilelist((File[]) tempfiles.toArray(new File[tempfiles.size()]));
				mp.setFilesum(tempfiles.size());
				if (count <= step) {
					mp.setFilesum(count);
				}
				list.add(mp);
			}
			bout.close();

		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return list;
	}

	/**
	 * Zips only the direct children of path. listFiles returns null when path is not a readable
	 * directory. A child that is a subdirectory cannot be opened as a FileInputStream, so compress
	 * prints that error.
	 */
	public static void compressDir(String path, String zip_file) {
		File file = new File(path);
		File[] files = file.listFiles();
		compress(new ArrayList(Arrays.asList(files)), zip_file);
	}

	/**
	 * Decompresses one GZIP file into the file named by path; path is an output file, not a
	 * directory. Returns false, with the error printed, if anything fails, including input that is
	 * not GZIP data.
	 */
	public static boolean unzipFile(String InfileName, String path) {
		boolean flag = true;
		FileInputStream fin = null;
		java.util.zip.GZIPInputStream gzip = null;
		FileOutputStream out = null;
		try {
			fin = new FileInputStream(InfileName);
			gzip = new GZIPInputStream(
					fin);
			out = new FileOutputStream(path);
			byte[] bt = new byte[1024];
			int length = 0;
			while ((length = gzip.read(bt)) > 0) {
				out.write(bt, 0, length);
			}
			out.close();

		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		} finally {
			closeQuietly(out);
			closeQuietly(gzip);
			closeQuietly(fin);
		}
		return flag;
	}

	public static byte[] readFile(File file) {
		byte[] b = null;
		try {
			byte[] buf = new byte[8192];

			// Zero length returns an empty array before any stream is opened. File.length is also
			// 0 for a missing file, so a missing path yields an empty array rather than an
			// exception.
			if (file.length() == 0) {
				b = new byte[] {};
				return b;
			}
			FileInputStream fis = null;
			ByteArrayOutputStream baos = null;
			try {
				fis = new FileInputStream(file);
				// The buffer is presized to the file length, so a typical read needs no regrowth.
				baos = new ByteArrayOutputStream((new Long(file.length()))
						.intValue());

				int len = 0;
				while ((len = fis.read(buf)) != -1) {
					baos.write(buf, 0, len);
				}
				return baos.toByteArray();
			}

			finally {
				try {
					if (fis != null){
						fis.close();
					}
					if (baos != null){
						baos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Reads the stream to its end and then closes it, so the caller gives up the stream. Any
	 * failure is wrapped in RuntimeException.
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
			}

			finally {
				try {
					if (fis != null){
						fis.close();
					}
					if (baos != null){
						baos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public static byte[] readFile(String filename) {
		return readFile(new File(filename));
	}

	/**
	 * Used from finally blocks. It skips null and prints a close failure instead of throwing it,
	 * so the first exception is not replaced.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * Prints DateFunc.curdate() with its hyphens removed.
	 */
	public static void main(String[] args){
		System.out.print(DateFunc.curdate().replace("-","")) ;
	}
}
