/*
 * Lists the outcomes a record policy can return before a row is written; cloneValues hands out a
 * fresh copy of the constants.
 */
package com.zaltavia.statistics.policy;

public enum InsertDecision {
	/** 正常插入 */
	INSERT_NORAMAL, 
	/** 删除最老数据 */
	DELETE_OLDEST, 
	/** 不允许插入 */
	NOT_ALLOWED,
	/** 更新已有记录 */
	UPDATE_OLD_RECORD; 

    public static InsertDecision[] cloneValues() {
        return values().clone();
    }
}
