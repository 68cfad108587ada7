package nc.itf.sm;

public interface Dbbakup {

	/**
	 * 删除文件
	 * @param filePath
	 * @return
	 */
	public boolean delectFile(String filePath);
	
	/**
	 * 数据库恢复
	 * @param fileName
	 * @return
	 */
	public boolean resume(String fileName);

	/**
	 * 备份数据库
	 * @param fileName
	 * @return
	 */
	public String bakup(String fileName);
	
	/**
	 * 获取数据库已有备份文件
	 * @return
	 */
	public String[][] findFile();

	
}
