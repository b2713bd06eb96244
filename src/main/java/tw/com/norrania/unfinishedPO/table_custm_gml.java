/*
 * Extends table with seven new String fields and redeclares ten of table's fields under the same
 * names, overriding their getters and setters to use the new copies. Java hides fields rather than
 * overriding them, so a value set through these accessors lands only in this class's field. Code
 * that reads the field directly through a table-typed reference sees table's copy, which stays
 * null.
 */
package tw.com.norrania.unfinishedPO;

import java.io.Serializable;

/**
 * Serializing an instance writes both table's hidden copies and the fields declared here.
 */
public class table_custm_gml extends table implements Serializable {
	String 客戶代號;

	String 客戶簡稱;

	String 客戶名稱;

	/**
	 * 授信額度, 已用額度 and 未用額度 are stored separately as text; no setter recomputes one from the others.
	 */
	String 授信額度;

	String 已用額度;

	String 未用額度;

	String 臨時額度;

	String 臨時額度有效期;

	String 備註;
	
	String 客戶簡碼;

	String id;

	String 工單單號;

	String 工單日期;

	String 預交日期;

	String 訂單數量;

	String 說明;

	String 印件名稱;


	public String get工單單號() {
		return 工單單號;
	}

	public void set工單單號(String 工單單號) {
		this.工單單號 = 工單單號;
	}

	public String get工單日期() {
		return 工單日期;
	}

	public void set工單日期(String 工單日期) {
		this.工單日期 = 工單日期;
	}

	public String get客戶名稱() {
		return 客戶名稱;
	}

	public void set客戶名稱(String 客戶名稱) {
		this.客戶名稱 = 客戶名稱;
	}


	public String get印件名稱() {
		return 印件名稱;
	}

	public void set印件名稱(String 印件名稱) {
		this.印件名稱 = 印件名稱;
	}

	public String get訂單數量() {
		return 訂單數量;
	}

	public void set訂單數量(String 訂單數量) {
		this.訂單數量 = 訂單數量;
	}

	public String get預交日期() {
		return 預交日期;
	}

	public void set預交日期(String 預交日期) {
		this.預交日期 = 預交日期;
	}

	public String get說明() {
		return 說明;
	}

	public void set說明(String 說明) {
		this.說明 = 說明;
	}

	/**
	 * Sets nothing, so the inherited and the redeclared fields all start null.
	 */
	public table_custm_gml() {

	}



	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String get客戶代號() {
		return 客戶代號;
	}

	public void set客戶代號(String 客戶代號) {
		this.客戶代號 = 客戶代號;
	}

	public String get客戶簡稱() {
		return 客戶簡稱;
	}

	public void set客戶簡稱(String 客戶簡稱) {
		this.客戶簡稱 = 客戶簡稱;
	}

	public String get授信額度() {
		return 授信額度;
	}

	public void set授信額度(String 授信額度) {
		this.授信額度 = 授信額度;
	}

	public String get已用額度() {
		return 已用額度;
	}

	public void set已用額度(String 已用額度) {
		this.已用額度 = 已用額度;
	}

	public String get未用額度() {
		return 未用額度;
	}

	public void set未用額度(String 未用額度) {
		this.未用額度 = 未用額度;
	}

	public String get臨時額度() {
		return 臨時額度;
	}

	public void set臨時額度(String 臨時額度) {
		this.臨時額度 = 臨時額度;
	}

	public String get臨時額度有效期() {
		return 臨時額度有效期;
	}

	public void set臨時額度有效期(String 臨時額度有效期) {
		this.臨時額度有效期 = 臨時額度有效期;
	}

	public String get備註() {
		return 備註;
	}

	public void set備註(String 備註) {
		this.備註 = 備註;
	}

	public String get客戶簡碼() {
		return 客戶簡碼;
	}

	public void set客戶簡碼(String 客戶簡碼) {
		this.客戶簡碼 = 客戶簡碼;
	}

	
}
