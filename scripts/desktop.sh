#!/usr/bin/env bash
# Prepares the install folder and starts the desktop the service needs on display ${DISPLAY:-:99}:
# Xvfb (no auth file, so Chromium run as another user can draw on it), a window manager (metacity:
# Chromium's maximize needs one, and under openbox a non-resizable frame such as HandWrite is
# often moved to 0,0) and a system tray (trayer) for the tray icon.
set -euo pipefail
cd "$(dirname "$0")/.."
home=/opt/apps/org.hm1032f.jyy/files
mkdir -p "$home/img" "$home/icon"
cp icon/sensicon16.png icon/senspng16.png "$home/icon/"
export DISPLAY=${DISPLAY:-:99}
wait_for() { for _ in $(seq 50); do eval "$1" && return; sleep 0.2; done; echo "desktop: $2 did not start" >&2; exit 1; }
has_wm="xprop -root _NET_SUPPORTING_WM_CHECK 2>/dev/null | grep -q 'window id'"
has_tray="xwininfo -root -tree | grep -q '(\"trayer\" \"Trayer\")'"
if ! xdpyinfo >/dev/null 2>&1; then
    nohup Xvfb "$DISPLAY" -screen 0 1280x1024x24 -nolisten tcp >/tmp/xvfb.log 2>&1 &
    wait_for "xdpyinfo >/dev/null 2>&1" Xvfb
fi
eval "$has_wm" || { nohup metacity >/tmp/metacity.log 2>&1 & wait_for "$has_wm" metacity; }
eval "$has_tray" || { nohup trayer --edge top --align right --widthtype request >/tmp/trayer.log 2>&1 & wait_for "$has_tray" trayer; }
