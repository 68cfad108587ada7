/*
 * Stand-in for the platform's remote-service base interface (gbu.itf.foundation.BaseBusiness).
 * Every service interface of the project extends it; BaseBusinessBO implements it.
 * The screens call load, query, jdbcQuery, save, loadObject and getBytesFromDirOrData on every service, and reach
 * delete, deleteAll, deleteList, discard and discardAll by name.
 */
package gbu.itf.foundation;

import java.util.List;

public interface BaseBusiness {

	/** The VO of a class with that primary key (null if none). */
	Object load(Class voClass, String pk);

	/** The VOs an HQL query finds. */
	List query(String hql);

	/** The rows (maps from column name, any case, to value) an SQL query finds. */
	List jdbcQuery(String sql);

	/** Saves a new or changed VO with its child sets; returns the VO as stored. */
	<T> T save(T vo);

	/** The stored state of a VO, read again by its primary key. */
	Object loadObject(Object vo);

	/** The bytes of a blob column, or of the file named by the path column when the path is set. */
	byte[] getBytesFromDirOrData(String table, String pkField, String blobField, String pk, String filePathField);

	void delete(Object vo);

	void deleteAll(Object[] vos);

	void deleteList(Object[] vos);

	/** Voids a VO: it stays stored, marked void; returns it as stored. */
	Object discard(Object vo);

	Object[] discardAll(Object[] vos);
}
