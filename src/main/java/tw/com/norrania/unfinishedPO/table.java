/*
 * Holds one record as a flat, serializable set of String values, filled through the setters and
 * read back through the getters. No method computes, checks or converts anything, so quantities,
 * prices, totals and dates all hold whatever text was last stored. Fields have package access, so
 * classes in this package can also read or write them directly and skip the accessors.
 * table_custm_gml extends this class and hides some of these fields with its own copies of the
 * same names.
 */
package tw.com.norrania.unfinishedPO;

import java.io.Serializable;

/**
 * Serialization writes every one of these String fields, including those a caller never set, which
 * go out as null.
 */
public class table implements Serializable {
	/**
	 * No field has an initializer, so an unset field reads back as null; callers that print or
	 * compare values must allow for that.
	 */
	String KIND;

	String SVENDER;

	String ITEM;

	String TQTY;

	String UNIT;

	String NO;

	String FREE;

	String PQTY;

	String PQTYF;

	String PAPERQTY;

	String EMAT;

	/**
	 * Dates such as PAYDATE, ODATE and PDATE are plain text with no enforced format, so ordering
	 * them as strings only matches date order if every writer uses the same fixed-width layout.
	 */
	String PAYDATE;

	String DDESC;

	/**
	 * PRICE, SUM and the later amount fields are Strings, so a caller doing arithmetic must parse
	 * them itself and handle null or non-numeric text; nothing here rejects such input.
	 */
	String PRICE;

	String SUM;

	String FSEND;

	String COMPUTER;

	String USER;

	/**
	 * table_custm_gml redeclares 工單單號, 工單日期, 客戶代號, 客戶名稱, 訂單數量, 說明, 備註, 預交日期, 客戶簡稱 and 印件名稱 and
	 * overrides their accessors, so on such an instance the setters write the subclass copy and
	 * this field stays null.
	 */
	String 工單單號;

	String 工單日期;

	String 客戶代號;

	String 客戶名稱;

	String 等級;

	String 訂單數量;

	String 說明;

	String PO;

	String ODATE;

	String SNAME;

	String DESC;

	String QTY;

	String PDATE;

	String REM;

	String 預排單號;

	String 銷貨單號;

	String 客戶全銜;

	String EMAIL;

	String 傳真號碼;

	String 行動電話;

	String 聯絡人;

	String 統一編號;

	/**
	 * Stored as given; nothing here fills it with the current time, so it stays null unless a
	 * caller sets it.
	 */
	String 系統時間;

	String 通訊地址;

	String 銷貨備註;

	String 收款方式;

	String 停用日期;

	String 工單序;

	String 單價;

	String 已收金額;

	String 應收總計;

	String 成本;

	String 合計;

	String 稅額;

	String 總計;

	String 成本價格;

	String 異動日期;

	String 產品名稱;

	String 數量;

	String 序;

	String 小計;

	String 總備註;

	String 備註;

	String 電話1;

	String 電話2;

	String 預交日期;

	String 客戶簡稱;

	String 車別;

	String 印件名稱;

	String 經驗傳承;

	String 正;

	String 反;

	String 特別色;

	String 台數;

	String 開數;

	String 實數;

	String 放數;

	String 版到;

	String 紙到;

	String 上光種類;

	String 來紙種類;

	String 代工單號;

	String 完工說明;

	String 工單作業細部;

	String 產品品號;

	String 看印;


	/**
	 * Accessors do not follow the field order: for example setKIND sits after the 完工說明 pair, and
	 * set聯絡人 appears well below get聯絡人.
	 */
	public String get產品品號() {
		return 產品品號;
	}

	public void set產品品號(String 產品品號) {
		this.產品品號 = 產品品號;
	}

	public String get工單作業細部() {
		return 工單作業細部;
	}

	public void set工單作業細部(String 工單作業細部) {
		this.工單作業細部 = 工單作業細部;
	}

	public String get工單序() {
		return 工單序;
	}

	public void set工單序(String 工單序) {
		this.工單序 = 工單序;
	}

	/**
	 * On a table_custm_gml instance this call is overridden and returns the subclass's own field,
	 * not this one.
	 */
	public String get工單單號() {
		return 工單單號;
	}

	public void set工單單號(String 工單單號) {
		this.工單單號 = 工單單號;
	}

	public String get預排單號() {
		return 預排單號;
	}

	public void set預排單號(String 預排單號) {
		this.預排單號 = 預排單號;
	}

	/**
	 * Sets nothing, so a new instance has every field null until the caller sets it.
	 */
	public table() {

	}

	public String getKIND() {
		return KIND;
	}
	public String get完工說明() {
		return 完工說明;
	}

	public void set完工說明(String 完工說明) {
		this.完工說明 = 完工說明;
	}
	public void setKIND(String KIND) {
		this.KIND = KIND;
	}

	public String getSVENDER() {
		return SVENDER;
	}

	public void setSVENDER(String SVENDER) {
		this.SVENDER = SVENDER;
	}

	public String getITEM() {
		return ITEM;
	}

	public void setITEM(String ITEM) {
		this.ITEM = ITEM;
	}

	public String getTQTY() {
		return TQTY;
	}

	public void setTQTY(String TQTY) {
		this.TQTY = TQTY;
	}

	public String getUNIT() {
		return UNIT;
	}

	public void setUNIT(String UNIT) {
		this.UNIT = UNIT;
	}

	public String getNO() {
		return NO;
	}

	public void setNO(String NO) {
		this.NO = NO;
	}

	public String getFREE() {
		return FREE;
	}

	public void setFREE(String FREE) {
		this.FREE = FREE;
	}

	public String getPQTY() {
		return PQTY;
	}

	public void setPQTY(String PQTY) {
		this.PQTY = PQTY;
	}

	public String getPQTYF() {
		return PQTYF;
	}

	public void setPQTYF(String PQTYF) {
		this.PQTYF = PQTYF;
	}

	public String getPAPERQTY() {
		return PAPERQTY;
	}

	public void setPAPERQTY(String PAPERQTY) {
		this.PAPERQTY = PAPERQTY;
	}

	public String getEMAT() {
		return EMAT;
	}

	public void setEMAT(String EMAT) {
		this.EMAT = EMAT;
	}

	public String getPAYDATE() {
		return PAYDATE;
	}

	public void setPAYDATE(String PAYDATE) {
		this.PAYDATE = PAYDATE;
	}

	public String getDDESC() {
		return DDESC;
	}

	public void setDDESC(String DDESC) {
		this.DDESC = DDESC;
	}

	public String getPRICE() {
		return PRICE;
	}

	public void setPRICE(String PRICE) {
		this.PRICE = PRICE;
	}

	/**
	 * Returns the stored text unchanged; SUM is never recomputed from PRICE or any other field, so
	 * keeping the two consistent is up to whoever sets them.
	 */
	public String getSUM() {
		return SUM;
	}

	public void setSUM(String SUM) {
		this.SUM = SUM;
	}

	public String getFSEND() {
		return FSEND;
	}

	public void setFSEND(String FSEND) {
		this.FSEND = FSEND;
	}

	public String getCOMPUTER() {
		return COMPUTER;
	}

	public void setCOMPUTER(String COMPUTER) {
		this.COMPUTER = COMPUTER;
	}

	public String getUSER() {
		return USER;
	}

	public void setUSER(String USER) {
		this.USER = USER;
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

	public String get訂單數量() {
		return 訂單數量;
	}

	public void set訂單數量(String 訂單數量) {
		this.訂單數量 = 訂單數量;
	}

	public String get說明() {
		return 說明;
	}

	public void set說明(String 說明) {
		this.說明 = 說明;
	}

	public String getPO() {
		return PO;
	}

	public void setPO(String PO) {
		this.PO = PO;
	}

	public String getODATE() {
		return ODATE;
	}

	public void setODATE(String ODATE) {
		this.ODATE = ODATE;
	}

	public String getSNAME() {
		return SNAME;
	}

	public void setSNAME(String SNAME) {
		this.SNAME = SNAME;
	}

	public String getDESC() {
		return DESC;
	}

	public void setDESC(String DESC) {
		this.DESC = DESC;
	}

	public String getQTY() {
		return QTY;
	}

	public void setQTY(String QTY) {
		this.QTY = QTY;
	}

	public String getPDATE() {
		return PDATE;
	}

	public void setPDATE(String PDATE) {
		this.PDATE = PDATE;
	}

	public String getREM() {
		return REM;
	}

	public void setREM(String REM) {
		this.REM = REM;
	}

	public String get等級() {
		return 等級;
	}

	public void set等級(String 等級) {
		this.等級 = 等級;
	}

	public String get已收金額() {
		return 已收金額;
	}

	public void set已收金額(String 已收金額) {
		this.已收金額 = 已收金額;
	}

	public String get應收總計() {
		return 應收總計;
	}

	public void set應收總計(String 應收總計) {
		this.應收總計 = 應收總計;
	}

	public String get成本() {
		return 成本;
	}

	public void set成本(String 成本) {
		this.成本 = 成本;
	}

	public String get銷貨單號() {
		return 銷貨單號;
	}

	public void set銷貨單號(String 銷貨單號) {
		this.銷貨單號 = 銷貨單號;
	}

	public String get合計() {
		return 合計;
	}

	public void set合計(String 合計) {
		this.合計 = 合計;
	}

	public String get稅額() {
		return 稅額;
	}

	public void set稅額(String 稅額) {
		this.稅額 = 稅額;
	}

	/**
	 * 合計, 稅額 and 總計 are independent fields: setting one leaves the others untouched, and no method
	 * checks that they add up.
	 */
	public String get總計() {
		return 總計;
	}

	public void set總計(String 總計) {
		this.總計 = 總計;
	}

	public String get成本價格() {
		return 成本價格;
	}

	public void set成本價格(String 成本價格) {
		this.成本價格 = 成本價格;
	}

	public String get異動日期() {
		return 異動日期;
	}

	public void set異動日期(String 異動日期) {
		this.異動日期 = 異動日期;
	}

	public String get產品名稱() {
		return 產品名稱;
	}

	public void set產品名稱(String 產品名稱) {
		this.產品名稱 = 產品名稱;
	}

	public String get數量() {
		return 數量;
	}

	public void set數量(String 數量) {
		this.數量 = 數量;
	}

	public String get單價() {
		return 單價;
	}

	public void set單價(String 單價) {
		this.單價 = 單價;
	}

	public String get小計() {
		return 小計;
	}

	public void set小計(String 小計) {
		this.小計 = 小計;
	}

	public String get序() {
		return 序;
	}

	public void set序(String 序) {
		this.序 = 序;
	}

	public String get客戶全銜() {
	return 客戶全銜;
}

	public void set客戶全銜(String 客戶全銜) {
		this.客戶全銜 = 客戶全銜;
	}

	/**
	 * Its matching setter is declared further down, after the 經驗傳承 pair.
	 */
	public String get聯絡人() {
		return 聯絡人;
	}

	public String get電話1() {
		return 電話1;
	}

	public void set電話1(String 電話1) {
		this.電話1 = 電話1;
	}

	public String get電話2() {
		return 電話2;
	}

	public void set電話2(String 電話2) {
		this.電話2 = 電話2;
	}

	public String get行動電話() {
		return 行動電話;
	}

	public void set行動電話(String 行動電話) {
		this.行動電話 = 行動電話;
	}

	public String get傳真號碼() {
		return 傳真號碼;
	}

	public void set傳真號碼(String 傳真號碼) {
		this.傳真號碼 = 傳真號碼;
	}

	public String get統一編號() {
		return 統一編號;
	}

	public void set統一編號(String 統一編號) {
		this.統一編號 = 統一編號;
	}

	public String get通訊地址() {
		return 通訊地址;
	}

	public void set通訊地址(String 通訊地址) {
		this.通訊地址 = 通訊地址;
	}

	public String getEMAIL() {
		return EMAIL;
	}

	public void setEMAIL(String EMAIL) {
		this.EMAIL = EMAIL;
	}

	public String get銷貨備註() {
		return 銷貨備註;
	}

	public void set銷貨備註(String 銷貨備註) {
		this.銷貨備註 = 銷貨備註;
	}

	public String get經驗傳承() {
		return 經驗傳承;
	}

	public void set經驗傳承(String 經驗傳承) {
		this.經驗傳承 = 經驗傳承;
	}

	public void set聯絡人(String 聯絡人) {
		this.聯絡人 = 聯絡人;
	}

	public String get收款方式() {
		return 收款方式;
	}

	public void set收款方式(String 收款方式) {
		this.收款方式 = 收款方式;
	}

	public String get停用日期() {
		return 停用日期;
	}

	public void set停用日期(String 停用日期) {
		this.停用日期 = 停用日期;
	}

	/**
	 * Overridden in table_custm_gml, where it reads that class's own 客戶代號 field.
	 */
	public String get客戶代號() {
		return 客戶代號;
	}

	public void set客戶代號(String 客戶代號) {
		this.客戶代號 = 客戶代號;
	}

	public String get系統時間() {
		return 系統時間;
	}

	public void set系統時間(String 系統時間) {
		this.系統時間 = 系統時間;
	}

	public String get總備註() {
		return 總備註;
	}

	public void set總備註(String 總備註) {
		this.總備註 = 總備註;
	}

	public String get備註() {
		return 備註;
	}

	public void set備註(String 備註) {
		this.備註 = 備註;
	}

	public String get紙到() {
		return 紙到;
	}

	public void set紙到(String 紙到) {
		this.紙到 = 紙到;
	}

	public String get車別() {
		return 車別;
	}

	public void set車別(String 車別) {
		this.車別 = 車別;
	}

	public String get代工單號() {
		return 代工單號;
	}

	public void set代工單號(String 代工單號) {
		this.代工單號 = 代工單號;
	}

	/**
	 * Also overridden in table_custm_gml, like the 印件名稱 and 預交日期 accessors below.
	 */
	public String get客戶簡稱() {
		return 客戶簡稱;
	}

	public void set客戶簡稱(String 客戶簡稱) {
		this.客戶簡稱 = 客戶簡稱;
	}

	public String get印件名稱() {
		return 印件名稱;
	}

	public void set印件名稱(String 印件名稱) {
		this.印件名稱 = 印件名稱;
	}

	public String get預交日期() {
		return 預交日期;
	}

	public void set預交日期(String 預交日期) {
		this.預交日期 = 預交日期;
	}

	public String get上光種類() {
		return 上光種類;
	}

	public void set上光種類(String 上光種類) {
		this.上光種類 = 上光種類;
	}

	public String get來紙種類() {
		return 來紙種類;
	}

	public void set來紙種類(String 來紙種類) {
		this.來紙種類 = 來紙種類;
	}

	public String get正() {
		return 正;
	}

	public void set正(String 正) {
		this.正 = 正;
	}

	public String get反() {
		return 反;
	}

	public void set反(String 反) {
		this.反 = 反;
	}

	public String get特別色() {
		return 特別色;
	}

	public void set特別色(String 特別色) {
		this.特別色 = 特別色;
	}

	public String get台數() {
		return 台數;
	}

	public void set台數(String 台數) {
		this.台數 = 台數;
	}

	public String get開數() {
		return 開數;
	}

	public void set開數(String 開數) {
		this.開數 = 開數;
	}

	public String get實數() {
		return 實數;
	}

	public void set實數(String 實數) {
		this.實數 = 實數;
	}

	public String get放數() {
		return 放數;
	}

	public void set放數(String 放數) {
		this.放數 = 放數;
	}

	public String get看印() {
		return 看印;
	}

	/**
	 * Like every setter here, this stores the reference as given, with no trimming or null check,
	 * so passing null clears the value.
	 */
	public void set看印(String 看印) {
		this.看印 = 看印;
	}

	public String get版到() {
		return 版到;
	}

	public void set版到(String 版到) {
		this.版到 = 版到;
	}



}
