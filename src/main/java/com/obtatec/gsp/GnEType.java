/*
 * Dependency types passed to GnCommplatform.init, each with a fixed integer code from 1 to 7;
 * getValue returns that code, not the ordinal.
 */
package com.obtatec.gsp;

/**
 * 常见的游戏支持依赖类型
 *
 */
public enum GnEType {
	/** 游戏子用户模式*/
	GAME(1),
	/**通用游戏模式*/
	COMMON(2),
	/**多SDK聚合方式*/
	GAME_STANDALONE(3),
	/**无账号系统模式*/
	NO_ACCOUNT(4),
	/**无账号系统，单渠道模式*/
	NO_ACCOUNT_BY_CHANNEL(5),
	/**无账号系统，多渠道，独立交易数据模式*/
	NO_ACCOUNT_BY_TRADE_DATA(6),
	/**多SDK聚合方式，独立交易数据上报模式*/
	GAME_STANDALONE_BY_TRADE_DATA(7);
	
    private final int value;
    
    public int getValue() {
		return value;
	}
    
    private GnEType(int value) {
        this.value = value;
    }
}
