-- Stand-in for the company's MySQL server behind awnshvs.php: table ver (per company: MSSQL
-- address, app version, update url, trial limit) and the error log. Every limittime is a past
-- ROC date: the trial check of the app refuses, always.
DROP DATABASE IF EXISTS awnsh;
CREATE DATABASE awnsh CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'stub'@'127.0.0.1' IDENTIFIED BY 'stub';
GRANT ALL ON awnsh.* TO 'stub'@'127.0.0.1';
USE awnsh;

CREATE TABLE ver (
    companyNO VARCHAR(8) PRIMARY KEY,
    company VARCHAR(30),
    svaddress VARCHAR(50),
    phpaddress VARCHAR(20),
    version VARCHAR(10),
    url VARCHAR(100),
    limittime VARCHAR(7),
    WantToShow VARCHAR(200)
);
INSERT INTO ver VALUES
    ('12345678', '範例印刷', 'http://127.0.0.1:18080/erp/', 'cwnsh.aspx', '111092101', 'http://127.0.0.1:18080/stubs/files/awnsh.apk', '1100630', ''),
    ('30920623', '政東', 'http://127.0.0.1:18080/erp/', 'cwnsh.aspx', '111092101', 'http://127.0.0.1:18080/stubs/files/awnsh.apk', '1111231', ''),
    ('89693748', '托佑松柏', 'http://127.0.0.1:18080/erp/', 'cwnsh.aspx', '111092102', 'http://127.0.0.1:18080/stubs/files/awnsh.apk', '1120331', '新增暫存出庫');

CREATE TABLE error (
    id INT AUTO_INCREMENT PRIMARY KEY,
    統一編號 VARCHAR(8),
    設備名稱 VARCHAR(100),
    時間 VARCHAR(20),
    訊息 TEXT,
    登入帳號 VARCHAR(20)
);
