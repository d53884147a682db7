/*
 * Carries paging and sorting options as write-only fields set one by one. Any field left unset
 * keeps its Java default of 0, false or null.
 */
package cn.mr.ams.android.dto;

/**
 * 分页及排序信息
 */
public class PdaPagination {

	private int amount;
	private int startPos;
	private boolean needsPaginate;
	private String sortProperty;
	/**
	 * The sort flag is separate from sortProperty, so setting a property alone leaves needsSort
	 * false.
	 */
	private boolean needsSort;
	private boolean asc;

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public void setNeedsPaginate(boolean needsPaginate) {
		this.needsPaginate = needsPaginate;
	}

	public void setSortProperty(String sortProperty) {
		this.sortProperty = sortProperty;
	}

	public void setNeedsSort(boolean needsSort) {
		this.needsSort = needsSort;
	}

	public void setAsc(boolean asc) {
		this.asc = asc;
	}
}
