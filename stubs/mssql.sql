-- Stand-in for the plant ERP's MSSQL database behind cwnsh.aspx (loaded into H2 in MSSQLServer
-- mode by StandInServer): only the tables and columns that the app's SQL names, with a few rows
-- for a default company, 政東 (PWORK.產品品號) and 托佑松柏 (工單資料, 工務預排).
CREATE SCHEMA IF NOT EXISTS dbo;
SET SCHEMA dbo;

CREATE ALIAS fn_POSH FOR 'StandInServer.fnPOSH';
CREATE ALIAS fn_POFREM FOR 'StandInServer.fnPOFREM';
CREATE ALIAS fn_POREM FOR 'StandInServer.fnPOREM';

-- users: 工單作業細部 holds one permission digit a position (18: own work orders only, 35: drivers)
CREATE TABLE 使用者資料 (使用者 NVARCHAR(20), 密碼 NVARCHAR(20));
INSERT INTO 使用者資料 VALUES ('王小明', '1234'), ('李大華', '5678'), ('陳司機', '9999');
CREATE TABLE EMPLOYEE (ID NVARCHAR(10), NAME NVARCHAR(20), 職稱 NVARCHAR(20));
INSERT INTO EMPLOYEE VALUES ('E01', '王小明', '業務'), ('E02', '李大華', '業務'), ('E03', '陳司機', '司機');
CREATE TABLE 使用者資料明細 (使用者 NVARCHAR(20), 工單作業細部 NVARCHAR(50));
INSERT INTO 使用者資料明細 VALUES
    ('王小明', '00000000000000000000000000000000000000'),
    ('李大華', '00000000000000000100000000000000000000'),
    ('陳司機', '00000000000000000100000000000000000000');

-- customers and products
CREATE TABLE CUST (ID NVARCHAR(10), SNAME NVARCHAR(20), 客戶簡碼 NVARCHAR(10));
INSERT INTO CUST VALUES ('C001', '甲公司', 'JIA'), ('C002', '乙企業', 'YI');
CREATE TABLE PRODUCT (ID NVARCHAR(20), 單重 NVARCHAR(10), STOCK INT);
INSERT INTO PRODUCT VALUES ('ABC-1', '0.5', 500), ('BOX-2', '0.2', 300);

-- work orders and their process steps (VENDERAC, one process table a kind)
CREATE TABLE PWORK (PO NVARCHAR(12), ODATE NVARCHAR(7), CUST NVARCHAR(10), "DESC" NVARCHAR(40),
    QTY NVARCHAR(10), PDATE NVARCHAR(7), REM NVARCHAR(40), 產品品號 NVARCHAR(20), CODE NVARCHAR(20),
    EMPNO NVARCHAR(10), FDATE NVARCHAR(7), FSEND NVARCHAR(7));
INSERT INTO PWORK VALUES
    ('115120001', '1151205', 'C001', '彩色型錄', '5000', '1151220', '急件', 'P-001', 'ABC-1', 'E01', '', ''),
    ('115120002', '1151208', 'C002', '包裝紙盒', '3000', '', '', 'P-002', 'BOX-2', 'E02', '', ''),
    ('115120003', '1151210', 'C001', '年曆', '1000', '1151225', '', 'P-003', 'ABC-1', 'E01', '1151212', ''),
    ('115120004', '1151211', 'C002', '信封', '800', '1151228', '', 'P-004', 'BOX-2', 'E01', '', ''),
    ('115110009', '1151105', 'C001', '月曆', '2000', '1151120', '', 'P-009', 'ABC-1', 'E01', '', '');
CREATE TABLE PWORK1 (PO NVARCHAR(12));
CREATE TABLE VENDERAC (PO NVARCHAR(12), KIND NVARCHAR(10), SVENDER NVARCHAR(20), ITEM NVARCHAR(20),
    QTY NVARCHAR(10), UNIT NVARCHAR(5), ODATE NVARCHAR(10), NO NVARCHAR(5), EAMT NVARCHAR(10),
    PDATE NVARCHAR(7), "DESC" NVARCHAR(40), PRICE NVARCHAR(10), SUM NVARCHAR(10));
INSERT INTO VENDERAC VALUES
    ('115120001', '印 刷', '大同印刷', '四色', '5000', '張', '', '1', '0', '1151215', '菊全 四色', '2', '10000'),
    ('115120001', '裝 訂', '永興裝訂', '騎馬釘', '5000', '本', '1214-10', '2', '0', '1151218', '騎馬釘', '1', '5000'),
    ('115120001', '採 購', '紙行', '銅版紙', '3', '令', '', '3', '0', '1151203', '銅版紙', '900', '2700'),
    ('115120002', '紙 品', '紙行', '白紙板', '3000', '張', '', '1', '0', '1151212', '350磅白紙板', '3', '9000'),
    ('115120002', '製 版', '大同製版', 'CTP', '4', '版', '', '2', '0', '1151210', 'CTP 四版', '300', '1200'),
    ('115120004', '印 刷', '大同印刷', '單色', '800', '張', '', '1', '0', '1151216', '信封 單色', '1', '800'),
    ('115110009', '印 刷', '大同印刷', '單色', '2000', '張', '', '1', '0', '1151115', '單色', '1', '2000');
CREATE TABLE printing (po NVARCHAR(12), no NVARCHAR(5), QTY1 NVARCHAR(10), QTY2 NVARCHAR(10),
    完工說明 NVARCHAR(40), rem NVARCHAR(40), fdate NVARCHAR(10), act NVARCHAR(10));
INSERT INTO printing VALUES ('115120001', '1', '5000', '200', '已印2000', '紙張已到', '', ''),
    ('115120004', '1', '800', '50', '', '', '', ''), ('115110009', '1', '2000', '100', '', '', '', '');
CREATE TABLE paper (po NVARCHAR(12), no NVARCHAR(5), FREE NVARCHAR(10), QTY NVARCHAR(10),
    完工說明 NVARCHAR(40), rem NVARCHAR(40), fdate NVARCHAR(10), act NVARCHAR(10));
INSERT INTO paper VALUES ('115120002', '1', '100', '3000', '', '', '', '');
CREATE TABLE bind (po NVARCHAR(12), no NVARCHAR(5), 完工說明 NVARCHAR(40), rem NVARCHAR(40),
    fdate NVARCHAR(10), act NVARCHAR(10));
INSERT INTO bind VALUES ('115120001', '2', '完成', '', '1214-10', '1214-10');
CREATE TABLE plate (po NVARCHAR(12), no NVARCHAR(5), 完工說明 NVARCHAR(40), rem NVARCHAR(40),
    fdate NVARCHAR(10), act NVARCHAR(10));
INSERT INTO plate VALUES ('115120002', '2', '', '', '', '');
CREATE TABLE printflow (po NVARCHAR(12), item2 NVARCHAR(5));
INSERT INTO printflow VALUES ('115120001', '0'), ('115120002', '0');
CREATE TABLE 訂單作業 (工單單號 NVARCHAR(12), 工單序 NVARCHAR(5), 版到 NVARCHAR(1), 版到日期 NVARCHAR(10));
INSERT INTO 訂單作業 VALUES ('115120002', '2', '', '');
CREATE TABLE SYSPOLOCK (PO NVARCHAR(12), KIND NVARCHAR(10), COMPUTER NVARCHAR(40), "USER" NVARCHAR(20));
INSERT INTO SYSPOLOCK VALUES ('115120001', '工單', 'PC-01', '王小明');

-- 托佑松柏's work orders and their schedule (工務預排)
CREATE TABLE 客戶資料 (客戶代號 NVARCHAR(10), 客戶簡稱 NVARCHAR(20));
INSERT INTO 客戶資料 VALUES ('K01', '松柏塑膠');
CREATE TABLE 工單資料 (工單單號 NVARCHAR(12), 工單日期 NVARCHAR(7), 客戶代號 NVARCHAR(10),
    產品名稱 NVARCHAR(40), 數量 NVARCHAR(10), 預交日期 NVARCHAR(7), 完工日期 NVARCHAR(7), 單別 NVARCHAR(10));
INSERT INTO 工單資料 VALUES
    ('T115120001', '1151206', 'K01', '塑膠袋', '20000', '1151230', '', '一般'),
    ('T115120002', '1151207', 'K01', '封口袋', '8000', '1151231', '', '暫停');
CREATE TABLE 工單流程 (工單單號 NVARCHAR(12), 序 NVARCHAR(5), 廠商簡稱 NVARCHAR(20), 製程 NVARCHAR(10),
    完工說明 NVARCHAR(40), 完工日期 NVARCHAR(7));
INSERT INTO 工單流程 VALUES ('T115120001', '1', '甲廠', '印刷', '', ''), ('T115120001', '2', '乙廠', '製袋', '', ''),
    ('T115120002', '1', '甲廠', '印刷', '', '');
CREATE TABLE 工務預排資料 (預排單號 NVARCHAR(12), 種類 NVARCHAR(10));
INSERT INTO 工務預排資料 VALUES ('S001', '印刷'), ('S002', '製袋');
CREATE TABLE 工務預排明細 (預排單號 NVARCHAR(12), 序 NVARCHAR(5), 工單單號 NVARCHAR(12), 工單序 NVARCHAR(5),
    完工日期 NVARCHAR(7), 完工說明 NVARCHAR(40), 備註 NVARCHAR(40));
INSERT INTO 工務預排明細 VALUES ('S001', '1', 'T115120001', '1', '', '', ''),
    ('S002', '1', 'T115120001', '2', '', '', ''), ('S001', '2', 'T115120002', '1', '', '', '');

-- warehouse: QC slips, inbound, stock, delivery notes, outbound
CREATE TABLE 成品檢驗資料 (檢驗單號 NVARCHAR(9), 檢驗數量 INT, 已入數量 INT, 結案 NVARCHAR(1),
    工單單號 NVARCHAR(12), 工單序 NVARCHAR(5), 產品代號 NVARCHAR(20), 料號 NVARCHAR(20), 產品名稱 NVARCHAR(40),
    單重 NVARCHAR(10), 生產數量 NVARCHAR(10), 單位 NVARCHAR(5), 客戶代號 NVARCHAR(10), 客戶簡稱 NVARCHAR(20));
INSERT INTO 成品檢驗資料 VALUES
    ('115120101', 100, 0, 'N', '115120001', '1', 'ABC-1', 'M-ABC-1', '彩色型錄', '0.5', '200', '本', 'C001', '甲公司'),
    ('115120102', 50, 50, 'N', '115120002', '1', 'BOX-2', 'M-BOX-2', '包裝紙盒', '0.2', '300', '個', 'C002', '乙企業'),
    ('115120103', 100, 0, 'N', '115120001', '1', 'ABC-1', 'M-ABC-1', '彩色型錄', '0.5', '200', '本', 'C001', '甲公司');
CREATE VIEW 產品入庫輔助查詢_檢驗 AS SELECT 檢驗單號, 工單單號, 工單序, 產品代號, 料號, 產品名稱, 單重,
    生產數量, 已入數量, 單位, 客戶代號, 客戶簡稱 FROM 成品檢驗資料;
CREATE TABLE 產品入庫資料 (入庫單號 NVARCHAR(9), 入庫日期 NVARCHAR(7), 單別 NVARCHAR(10), 經辦代號 NVARCHAR(10),
    經辦 NVARCHAR(20), 備註 NVARCHAR(40), 合計 NVARCHAR(10), 審單 NVARCHAR(1), 審單人員 NVARCHAR(20), 審單日期 NVARCHAR(20));
INSERT INTO 產品入庫資料 VALUES ('026110007', '0261128', 'APP入庫', 'E01', '王小明', 'APP入庫', '0', 'V', '王小明', '0261128-09:30');
CREATE TABLE 產品入庫明細 (序 NVARCHAR(5), 檢驗單號 NVARCHAR(9), 工單單號 NVARCHAR(12), 工單序 NVARCHAR(5),
    出貨檢驗 NVARCHAR(5), 產品代號 NVARCHAR(20), 料號 NVARCHAR(20), 產品名稱 NVARCHAR(40), 單重 NVARCHAR(10),
    應入數量 NVARCHAR(10), 已入數量 NVARCHAR(10), 數量 NVARCHAR(10), 單位 NVARCHAR(5), 單價 NVARCHAR(10),
    小計 NVARCHAR(10), 客戶代號 NVARCHAR(10), 客戶簡稱 NVARCHAR(20), 儲位 NVARCHAR(10), 倉別 NVARCHAR(10),
    包裝方式 NVARCHAR(10), 結案 NVARCHAR(1), 入庫單號 NVARCHAR(9), 原數量 NVARCHAR(10), 原資料 NVARCHAR(1),
    備註 NVARCHAR(40));
INSERT INTO 產品入庫明細 (序, 檢驗單號, 產品代號, 數量, 倉別, 入庫單號) VALUES ('1', '115120102', 'BOX-2', '50', 'A1', '026110007');
CREATE TABLE 產品倉別 (倉別 NVARCHAR(10), 庫存數量 INT, 產品代號 NVARCHAR(20));
INSERT INTO 產品倉別 VALUES ('A1', 500, 'ABC-1'), ('A1', 300, 'BOX-2'), ('B2', 0, 'ABC-1');
CREATE TABLE SYSEDIT (PO NVARCHAR(12), ID NVARCHAR(20), COMPUTER NVARCHAR(60), "USER" NVARCHAR(20),
    KIND NVARCHAR(10), "DATE" NVARCHAR(20));
CREATE TABLE 送貨資料 (送貨單號 NVARCHAR(9), 客戶代號 NVARCHAR(10), 審單 NVARCHAR(1));
INSERT INTO 送貨資料 VALUES ('115120201', 'C001', 'V'), ('115120202', 'C002', NULL), ('115120203', 'C001', 'V'),
    ('115120204', 'C001', 'V');
CREATE TABLE 送貨明細資料 (送貨單號 NVARCHAR(9), 序 NVARCHAR(5), 訂單單號 NVARCHAR(10), 訂單序 NVARCHAR(5),
    產品代號 NVARCHAR(20), 料號 NVARCHAR(20), 產品名稱 NVARCHAR(40), 數量 NVARCHAR(10), 備品 NVARCHAR(10),
    單位 NVARCHAR(5), 出庫單號 NVARCHAR(9));
INSERT INTO 送貨明細資料 VALUES
    ('115120201', '1', 'SO001', '1', 'ABC-1', 'M-ABC-1', '彩色型錄', '40', '0', '本', ''),
    ('115120202', '1', 'SO002', '1', 'BOX-2', 'M-BOX-2', '包裝紙盒', '30', '0', '個', ''),
    ('115120203', '1', 'SO003', '1', 'ABC-1', 'M-ABC-1', '彩色型錄', '50', '0', '本', '026110005'),
    ('115120204', '1', 'SO004', '1', 'ABC-1', 'M-ABC-1', '彩色型錄', '40', '0', '本', ''),
    ('115120204', '2', 'SO004', '2', 'ABC-1', 'M-ABC-1', '月曆', '10', '0', '本', '');
CREATE TABLE 訂單明細資料 (訂單單號 NVARCHAR(10), 序 NVARCHAR(5), 工單單號 NVARCHAR(12));
INSERT INTO 訂單明細資料 VALUES ('SO001', '1', '115120001'), ('SO002', '1', '115120002'), ('SO003', '1', '115120001'),
    ('SO004', '1', '115120001'), ('SO004', '2', '115110009');
CREATE TABLE 產品出庫資料 (出庫單號 NVARCHAR(9), 出庫日期 NVARCHAR(7), 單別 NVARCHAR(10), 經辦代號 NVARCHAR(10),
    經辦 NVARCHAR(20), 備註 NVARCHAR(40), 合計 NVARCHAR(10), 送貨單號 NVARCHAR(9), 審單 NVARCHAR(1),
    審單人員 NVARCHAR(20), 審單日期 NVARCHAR(20));
INSERT INTO 產品出庫資料 VALUES ('026110005', '0261130', '送貨出庫', 'E01', '王小明', 'APP出庫', '0', '115120203', '', '', '');
CREATE TABLE 產品出庫明細 (訂單單號 NVARCHAR(10), 訂單序 NVARCHAR(5), 產品代號 NVARCHAR(20), 料號 NVARCHAR(20),
    產品名稱 NVARCHAR(40), 單重 NVARCHAR(10), 數量 NVARCHAR(10), 單位 NVARCHAR(5), 單價 NVARCHAR(10),
    小計 NVARCHAR(10), 客戶代號 NVARCHAR(10), 客戶簡稱 NVARCHAR(20), 儲位 NVARCHAR(10), 倉別 NVARCHAR(10),
    備註 NVARCHAR(40), 序 NVARCHAR(5), 出庫單號 NVARCHAR(9), 送貨單號 NVARCHAR(9), 送貨序 NVARCHAR(5),
    檢驗完成 NVARCHAR(1), 流水號 NVARCHAR(200), 檢驗單號 NVARCHAR(9), 製造日期 NVARCHAR(7));
INSERT INTO 產品出庫明細 VALUES ('SO003', '1', 'ABC-1', 'M-ABC-1', '彩色型錄', '0.5', '20', '本', '0', '0', 'C001',
    '甲公司', '', 'A1', '', '1', '026110005', '115120203', '1', 'Y', '1,2', '115120101', '1151201');

-- customer credit limits (one customer, C001, with three custc rows, one without unpaid amounts)
CREATE TABLE custc (id NVARCHAR(10), 客戶代號 NVARCHAR(10), 客戶簡稱 NVARCHAR(20), 授信額度 INT, 臨時額度 INT,
    臨時額度有效期 NVARCHAR(7), 備註 NVARCHAR(40));
INSERT INTO custc VALUES ('C001', 'C001', '甲公司', 100000, 20000, '1151231', ''),
    ('C001', 'C001-2', '甲公司二廠', 50000, 0, '', ''), ('C002', 'C002', '乙企業', 80000, 0, '', ''),
    ('C001', 'C001-3', '甲公司三廠', 10000, 0, '', '');
CREATE TABLE 客戶未收金額 (客戶代號 NVARCHAR(10), 未收金額 INT);
INSERT INTO 客戶未收金額 VALUES ('C001', 30000), ('C001-2', 10000), ('C002', 5000);
