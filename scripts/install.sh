#!/usr/bin/env bash
# Installs what the service, its tests and its page jobs need on a Debian machine (run as root).
set -euo pipefail
export DEBIAN_FRONTEND=noninteractive
need=(xvfb x11-utils metacity trayer chromium chromium-driver gcc maven iproute2)
missing=()
for p in "${need[@]}"; do dpkg -s "$p" >/dev/null 2>&1 || missing+=("$p"); done
if [ ${#missing[@]} -gt 0 ]; then
    apt-get update -qq
    apt-get install -y -qq "${missing[@]}"
fi
# Chromium is started as this user when the program runs as root (stubs/chromedriver).
id senspad >/dev/null 2>&1 || useradd --create-home --shell /usr/sbin/nologin senspad
