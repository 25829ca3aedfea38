#!/bin/bash
# Starts the MariaDB server if it is not running and applies the storage schema.
set -e
cd "$(dirname "$0")"
if ! mariadb-admin ping --silent 2>/dev/null; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  (mariadbd-safe > /dev/null 2>&1 &)
  for i in $(seq 60); do mariadb-admin ping --silent 2>/dev/null && break; sleep 1; done
fi
mariadb < src/main/resources/testcases/scss/storage/storage.sql
