/*
 * Local dependency for advanced SDK features; GNSERVICE carries code 3.
 */
package com.obtatec.gsp;

/**
 * SDK高级部分的本地依赖
 * 
 *
 */
public enum GnELocalDependComponent {
	GNSERVICE(3);
	
    private final int value;
    
    public int getValue() {
		return value;
	}
    
    private GnELocalDependComponent(int value) {
        this.value = value;
    }
}
