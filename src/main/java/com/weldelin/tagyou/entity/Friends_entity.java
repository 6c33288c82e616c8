/*
 * A plain ORMLite-mapped holder in which each annotated field is one column of the Friends_entity
 * table. Rows are read back into new instances through the no-argument constructor. The whole
 * object travels inside a Bundle by Java serialization.
 */
package com.weldelin.tagyou.entity;

import java.io.Serializable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A followed account, as the friends endpoints return it. Stored by DatabaseOrmHelper with user_id
 * as the key, so bulkInsertFriends updates a friend already stored. Serializable because
 * CardCreateSlidePageFragment passes the list in its arguments bundle.
 */
@DatabaseTable(tableName = "Friends_entity")
public class Friends_entity implements Serializable {

	/**
	 * A fixed version id keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	// row id from get_tab_friends, used as max_id when loading more
	@DatabaseField
	private String id;
	/**
	 * user_id is the primary key, so it must be set before a row is stored; two friends with the
	 * same user_id end up as one row.
	 */
	@DatabaseField(id = true)
	private String user_id;
	@DatabaseField
	private String user_name;
	@DatabaseField
	private String name;
	@DatabaseField
	private String photo_thumnail;
	@DatabaseField
	private String join_status;

	/**
	 * ORMLite builds instances through this constructor when it reads rows.
	 */
	public Friends_entity() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	/**
	 * name is stored as a column but has no getter here.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto_thumnail() {
		return photo_thumnail;
	}

	public void setPhoto_thumnail(String photo_thumnail) {
		this.photo_thumnail = photo_thumnail;
	}

	public String getJoin_status() {
		return join_status;
	}

	public void setJoin_status(String join_status) {
		this.join_status = join_status;
	}
}
