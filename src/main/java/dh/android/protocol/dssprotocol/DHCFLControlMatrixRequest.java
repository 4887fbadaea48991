package dh.android.protocol.dssprotocol;

/** 2.x: shows a TV-wall task on a matrix's screen (tvindex, subtvindex) split in splitnum. */
public class DHCFLControlMatrixRequest extends DHCFLRequest {
	public DHCFLControlMatrixRequest() {
		super("cuControlMatrix", "OP_CLIENT");
	}

	public void setUserId(int userId) {
		put("userid", userId);
	}

	public void setMatrixId(String matrixId) {
		put("matrixid", matrixId);
	}

	public void setType(int type) {
		put("type", type);
	}

	public void setTvIndex(int tvIndex) {
		put("tvindex", tvIndex);
	}

	public void setSubTvIndex(int subTvIndex) {
		put("subtvindex", subTvIndex);
	}

	public void setSplitNum(int splitNum) {
		put("splitnum", splitNum);
	}

	public void setTaxk(DHCFLLoadDataResponse.Task task) {
		put("taskid", task == null ? null : task.getId());
	}
}
