/*
 * STAND-IN for the signature pad library (libSensldwSign) and its fingerprint
 * sensor library (libzaz). Neither can be had here, so this small device takes
 * their place: it is not the vendor's code, only the functions the Java side
 * calls on the Linux path, with the struct layouts of its JNA classes.
 *
 * The device is a folder, $SENSPAD_DIR (default /tmp/senspad):
 *   the folder exists   the pad is plugged in
 *   serial              first line: the device serial
 *   pen                 FIFO made by RegisterEvents; write lines to it:
 *                         "x y pressure"      a pen event (screen coordinates)
 *                         "b button status"   a button event
 *   penmouse            written by SetPenMouse with its flag
 *   finger.raw          73728 bytes (256x288, 8-bit grey): a finger on the sensor
 *
 * Built twice from this file, as libSensldwSign.so and libzaz.so.
 */
#include <fcntl.h>
#include <limits.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>
#include <wchar.h>

#define IMG_W 256
#define IMG_H 288
#define IMG_SIZE (IMG_W * IMG_H)

typedef struct { int left, top, right, bottom; } RECT;

typedef struct {
    char VendorName[40];
    char ProductName[20];
    char DriverVersion[10];
    RECT MonitorBounds;
    int PressureLevel;
    int DeviceType;
    char DeviceSerial[256];
} DEVICE_INFO;

typedef struct { int x, y, pressure; } TOUCH_EVENT;
typedef struct { int button, status; } BUTTON_EVENT;

typedef struct {
    void (*touch_listener)(TOUCH_EVENT *event, const char *userData);
    void (*button_listener)(BUTTON_EVENT *event, const char *userData);
    const char *userData;
} LISTENER_GROUP;

static const char *device_dir(void) {
    const char *dir = getenv("SENSPAD_DIR");
    return dir && *dir ? dir : "/tmp/senspad";
}

static void device_file(char *buf, const char *name) {
    snprintf(buf, PATH_MAX, "%s/%s", device_dir(), name);
}

/* ---------------------------------------------------------------- pad */

int GetDeviceStatus(void) {
    struct stat st;
    return stat(device_dir(), &st) == 0 && S_ISDIR(st.st_mode) ? 1 : 0;
}

int GetDeviceInfo(DEVICE_INFO *info) {
    char file[PATH_MAX];
    memset(&info->MonitorBounds, 0, sizeof info->MonitorBounds);
    info->PressureLevel = 1024;
    memset(info->DeviceSerial, 0, sizeof info->DeviceSerial);
    device_file(file, "serial");
    FILE *f = fopen(file, "r");
    if (f) {
        if (fgets(info->DeviceSerial, sizeof info->DeviceSerial, f)) {
            info->DeviceSerial[strcspn(info->DeviceSerial, "\r\n")] = 0;
        }
        fclose(f);
    }
    return 0x55;
}

int SetPenMouse(int enable) {
    char file[PATH_MAX];
    device_file(file, "penmouse");
    FILE *f = fopen(file, "w");
    if (!f) return 1;
    fprintf(f, "%d\n", enable);
    fclose(f);
    return 0;
}

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static LISTENER_GROUP group;
static char *user_data;
static int registered;
static int reader_started;

/* One line from the pen FIFO: a callback, then about 10 ms as a pad sends them. */
static void dispatch(const char *line) {
    TOUCH_EVENT touch;
    BUTTON_EVENT button;
    pthread_mutex_lock(&lock);
    if (registered) {
        if (sscanf(line, " b %d %d", &button.button, &button.status) == 2) {
            if (group.button_listener) group.button_listener(&button, user_data);
        } else if (sscanf(line, "%d %d %d", &touch.x, &touch.y, &touch.pressure) == 3) {
            if (group.touch_listener) group.touch_listener(&touch, user_data);
        }
    }
    pthread_mutex_unlock(&lock);
    usleep(10000);
}

/*
 * Reads the pen FIFO for the life of the process. It holds a write end of its
 * own, so a writer closing does not end the stream; the FIFO is reopened when
 * it is removed or made anew (the pad unplugged and plugged in again).
 */
static void *reader(void *arg) {
    char fifo[PATH_MAX], buf[4096];
    struct stat opened, now;
    (void) arg;
    device_file(fifo, "pen");
    for (;;) {
        int fd = open(fifo, O_RDWR);
        if (fd < 0 || fstat(fd, &opened) != 0) {
            if (fd >= 0) close(fd);
            usleep(100000);
            continue;
        }
        size_t len = 0;
        for (;;) {
            struct pollfd p = { fd, POLLIN, 0 };
            if (poll(&p, 1, 200) == 0) {
                if (stat(fifo, &now) != 0 || now.st_ino != opened.st_ino) break;
                continue;
            }
            ssize_t n = read(fd, buf + len, sizeof buf - 1 - len);
            if (n <= 0) break;
            len += n;
            buf[len] = 0;
            char *start = buf, *end;
            while ((end = strchr(start, '\n'))) {
                *end = 0;
                dispatch(start);
                start = end + 1;
            }
            len -= start - buf;
            memmove(buf, start, len);
            if (len == sizeof buf - 1) len = 0; /* a line too long for the pad: dropped */
        }
        close(fd);
    }
    return NULL;
}

int RegisterEvents(LISTENER_GROUP *g) {
    char fifo[PATH_MAX];
    pthread_t thread;
    device_file(fifo, "pen");
    mkfifo(fifo, 0666);
    pthread_mutex_lock(&lock);
    group = *g;
    free(user_data);
    user_data = g->userData ? strdup(g->userData) : NULL;
    registered = 1;
    if (!reader_started && pthread_create(&thread, NULL, reader, NULL) == 0) {
        pthread_detach(thread);
        reader_started = 1;
    }
    pthread_mutex_unlock(&lock);
    return 0;
}

int UnregisterEvents(LISTENER_GROUP *g) {
    (void) g;
    pthread_mutex_lock(&lock);
    registered = 0;
    pthread_mutex_unlock(&lock);
    return 0;
}

/* ---------------------------------------------------------------- fingerprint sensor */

int ZAZ_MODE(int addr) { (void) addr; return 0; }

int ZAZ_SETPATH(int path, int dststrlen) { (void) path; (void) dststrlen; return 0; }

int ZAZOpenDeviceEx(int *handle, int type, int comm, int baud) {
    (void) type; (void) comm; (void) baud;
    if (!GetDeviceStatus()) return 1;
    *handle = 1;
    return 0;
}

int ZAZCloseDeviceEx(int handle) { (void) handle; return 0; }

int ZAZVfyPwd(int *handle, int addr, const wchar_t *password) {
    (void) handle; (void) addr; (void) password;
    return 0;
}

/* Reads finger.raw when it holds a whole image; 0 bytes read means no finger. */
static size_t read_finger(unsigned char *data) {
    char file[PATH_MAX];
    unsigned char spare[IMG_SIZE + 1];
    device_file(file, "finger.raw");
    FILE *f = fopen(file, "rb");
    if (!f) return 0;
    size_t n = fread(data ? data : spare, 1, IMG_SIZE, f);
    if (fgetc(f) != EOF) n = 0;
    fclose(f);
    return n == IMG_SIZE ? n : 0;
}

int ZAZGetImage(int handle, int addr) {
    (void) handle; (void) addr;
    usleep(100000); /* a capture takes the sensor a moment */
    return read_finger(NULL) ? 0 : 2;
}

int ZAZUpImage(int handle, int addr, unsigned char *data, int *length) {
    (void) handle; (void) addr;
    unsigned char image[IMG_SIZE];
    if (!read_finger(image)) return 2;
    memcpy(data, image, IMG_SIZE);
    *length = IMG_SIZE;
    return 0;
}

static void put_le(unsigned char *p, unsigned int value, int bytes) {
    for (int i = 0; i < bytes; i++) p[i] = (value >> (8 * i)) & 0xff;
}

/* Writes the image as an 8-bit BMP with a grey palette, rows bottom-up. */
int ZAZImgData2BMP(const unsigned char *data, const char *path) {
    unsigned char header[54 + 1024] = { 'B', 'M' };
    put_le(header + 2, sizeof header + IMG_SIZE, 4);
    put_le(header + 10, sizeof header, 4);
    put_le(header + 14, 40, 4);
    put_le(header + 18, IMG_W, 4);
    put_le(header + 22, IMG_H, 4);
    put_le(header + 26, 1, 2);
    put_le(header + 28, 8, 2);
    put_le(header + 34, IMG_SIZE, 4);
    put_le(header + 46, 256, 4);
    for (int i = 0; i < 256; i++) {
        header[54 + 4 * i] = header[55 + 4 * i] = header[56 + 4 * i] = (unsigned char) i;
    }
    FILE *f = fopen(path, "wb");
    if (!f) return 1;
    int ok = fwrite(header, sizeof header, 1, f) == 1;
    for (int row = IMG_H - 1; ok && row >= 0; row--) {
        ok = fwrite(data + row * IMG_W, IMG_W, 1, f) == 1;
    }
    return fclose(f) == 0 && ok ? 0 : 1;
}
