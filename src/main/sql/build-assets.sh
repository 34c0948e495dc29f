#!/usr/bin/env bash
# Builds the bundled databases in src/main/assets from the SQL files beside this script.
# Needs the sqlite3 CLI (apt-get install -y sqlite3).
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p assets
for name in inspections inspections_results; do
  rm -f "assets/$name.db"
  sqlite3 -bail "assets/$name.db" < "sql/$name.sql"
  echo '{"version":1}' > "assets/$name.json"
done
