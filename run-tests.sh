#!/usr/bin/env bash
# Installs MariaDB (Debian's mariadb-server) and a virtual display where they are missing, starts
# MariaDB, makes the test database physiodata_test anew from schema.sql with its user lab
# (password lab), and runs the tests.
set -e
cd "$(dirname "$0")"
SUDO=
[ "$(id -u)" -eq 0 ] || SUDO=sudo
if ! dpkg -s mariadb-server xvfb >/dev/null 2>&1; then
  $SUDO apt-get update -q
  $SUDO env DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server xvfb
fi
$SUDO mariadb -e 'SELECT 1' >/dev/null 2>&1 || $SUDO service mariadb start
$SUDO mariadb -e "DROP DATABASE IF EXISTS physiodata_test; CREATE DATABASE physiodata_test;
  CREATE USER IF NOT EXISTS 'lab'@'localhost' IDENTIFIED BY 'lab';
  GRANT ALL ON physiodata_test.* TO 'lab'@'localhost';"
$SUDO mariadb physiodata_test < schema.sql
xvfb-run -a mvn -B -ntp test
