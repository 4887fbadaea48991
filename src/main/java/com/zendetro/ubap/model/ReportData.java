package com.zendetro.ubap.model;

/**
 * One row of report_data: a JSON record (content) of a type (0 first use, 1 run, 2 page, 3 event,
 * 4 event trace, 5 base station, 10 crash). Status 0 is a record still open (find() looks for it),
 * status 1 one ready to be sent.
 */
public class ReportData {
	private String id;
	private int type;
	private String content;
	private long time;
	private int status = 0;

	public ReportData() {
	}

	public ReportData(String id, int type, String content, long time, int status) {
		this.id = id;
		this.type = type;
		this.content = content;
		this.time = time;
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
