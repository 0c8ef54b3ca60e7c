/*
 * Package-private class with no fields or methods.
 */
package com.zaltavia.statistics.cell;

class CellInfoPlaceholder {

}
