#!/usr/bin/env bash
# Builds the replacement backend's full catalogue file of version 2 (data/inspections-2.db): the
# app's bundled catalogue (version 1, src/main/sql/inspections.sql) plus the patch from 1 to 2.
# Needs the sqlite3 CLI (apt-get install -y sqlite3).
set -euo pipefail
cd "$(dirname "$0")"
rm -f data/inspections-2.db
cat ../src/main/sql/inspections.sql data/inspections-1-to-2.sql | sqlite3 -bail data/inspections-2.db
