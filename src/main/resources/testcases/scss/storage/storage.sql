-- The database of DatabaseListener: its JDBC URL names database, user and password.
CREATE DATABASE IF NOT EXISTS storage;
CREATE USER IF NOT EXISTS 'seescoa'@'localhost' IDENTIFIED BY 'PASSWORD_PLACEHOLDER';
CREATE USER IF NOT EXISTS 'seescoa'@'127.0.0.1' IDENTIFIED BY 'PASSWORD_PLACEHOLDER';
GRANT ALL ON storage.* TO 'seescoa'@'localhost';
GRANT ALL ON storage.* TO 'seescoa'@'127.0.0.1';
USE storage;
CREATE TABLE IF NOT EXISTS image (ID VARCHAR(255), cameraID VARCHAR(255), time DATETIME,
  millisec INT, path VARCHAR(255));
CREATE TABLE IF NOT EXISTS alarm (ID VARCHAR(255), cameraID VARCHAR(255), time DATETIME,
  millisec INT, message TEXT);
CREATE TABLE IF NOT EXISTS event (ID VARCHAR(255), componentID VARCHAR(255), time DATETIME,
  millisec INT, message TEXT);
