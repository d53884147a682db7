/*
 * Reports batch-request progress: how many items are done, whether the batch has finished, and
 * result data of any type.
 */
package cn.mr.ams.android.dto.webgis;

/**
 * 批量请求进度
 */
public class PdaCommonBatchProgressDto<T> {

	private int finishAmount;//已完成数量
	private boolean finish;//是否完成
	private T datas;//结果数据

	public int getFinishAmount() {
		return finishAmount;
	}

	public boolean isFinish() {
		return finish;
	}

	public T getDatas() {
		return datas;
	}

}
