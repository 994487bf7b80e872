#!/usr/bin/env bash
# Starts the service (built by `mvn package`) on the desktop of scripts/desktop.sh, with the
# stand-in pad and fingerprint sensor of stubs/ and the chromedriver launcher of stubs/.
set -euo pipefail
cd "$(dirname "$0")/.."
export DISPLAY=${DISPLAY:-:99}
bash scripts/desktop.sh
cd stubs
exec java -Djna.library.path=../target/stubs -jar ../target/ws-1.0.0-jar-with-dependencies.jar
