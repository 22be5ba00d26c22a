/*
 * libGhostObserver: the app's native code, called through JNI.
 *
 * Ghost (GhostObserver): setBornDate, setDeathDate and setCurrentTime take milliseconds,
 * setAngleGhost the ghost's bearing in radians, setDistanceGhost its distance, setTypeGhost its
 * genre (0 man, 1 woman, 2 other) and numero (its template within the genre); ghostIsCreate and
 * ghostIsDead mark its life.
 * Sensors (ManagerSensor): setCurrentGyroX/Y/Z take gravity along the device's axes in g, as
 * ManagerSensor scales them (upright: y = -1, z = 0); setCurrentMagneto the heading in degrees.
 * Camera (ManagerCamera): setMatGhostMan/Woman/Other keep a copy of each 200x200 grey template,
 * in order (a later set replaces the earlier one). ImageProcessing(width, height, matAddr) takes
 * the rotated grey frame and returns {distance, relative angle, state}:
 *  - the relative angle is the heading less the ghost's bearing, in radians within -pi..pi, so a
 *    ghost to the right gives a negative angle;
 *  - state is 1 while a ghost lives (created, not dead, the current time between its birth and
 *    death) and lies within the camera's horizontal field of view FOV_H, else 0;
 *  - while state is 1 the ghost's template is drawn into the frame in place: across the image by
 *    the relative angle against FOV_H, up or down by the phone's pitch (from the gravity values)
 *    against the vertical field of view FOV_V, with a side of TEMPLATE_SCALE * width / distance,
 *    fading in over FADE_MS after birth and out over FADE_MS before death; light template pixels
 *    brighten the frame, black ones leave it as it is;
 *  - with no living ghost it returns {0, 0, 0} and leaves the frame as it is.
 * Voice (ManagerSound): initFliteTTS(path) starts Flite and keeps the WAV path; setVoice picks
 * cmu_us_awb, cmu_us_slt or cmu_us_kal by name; setPitch and setVariance add Hz to the voice's
 * own mean pitch and pitch spread; setSpeed stretches durations by 1 + speed / 10;
 * createWavWithTextSpeak writes the text, spoken, as a WAV file at the path.
 */
#include <jni.h>

#include <algorithm>
#include <cmath>
#include <cstring>
#include <mutex>
#include <string>
#include <vector>

#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>

extern "C" {
#include <flite/flite.h>
#include <flite/cst_cg.h>
cst_voice *register_cmu_us_awb(const char *voxdir);
cst_voice *register_cmu_us_slt(const char *voxdir);
cst_voice *register_cmu_us_kal(const char *voxdir);
}

namespace {

const double FOV_H = 45.0 * CV_PI / 180.0;
const double FOV_V = 60.0 * CV_PI / 180.0;
const double TEMPLATE_SCALE = 2.0;
const double FADE_MS = 1500.0;
// Templates per genre, as ManagerCamera loads them (clone_man_, clone_girl_, clone_shape_).
const size_t TEMPLATE_COUNT[3] = {12, 9, 15};

std::mutex ghostLock;
double bornDate = 0, deathDate = 0, currentTime = 0, angleGhost = 0, distanceGhost = 0;
int genreGhost = 0, numeroGhost = 0;
bool created = false, dead = false;
double gravity[3] = {0, -1, 0};
double heading = 0;
std::vector<cv::Mat> templates[3];
size_t templatesLoaded[3] = {0, 0, 0};

void keepTemplate(int genre, jlong matAddr) {
    std::lock_guard<std::mutex> lock(ghostLock);
    size_t slot = templatesLoaded[genre]++ % TEMPLATE_COUNT[genre];
    if (templates[genre].size() <= slot) templates[genre].resize(slot + 1);
    templates[genre][slot] = reinterpret_cast<cv::Mat *>(matAddr)->clone();
}

// Blends the template into the frame around (cx, cy), weighted by alpha and the template's
// brightness.
void drawGhost(cv::Mat &frame, const cv::Mat &tpl, int side, double cx, double cy, double alpha) {
    if (side < 1 || frame.type() != CV_8UC1) return;
    cv::Mat scaled;
    cv::resize(tpl, scaled, cv::Size(side, side), 0, 0, cv::INTER_AREA);
    cv::Rect place((int) std::lround(cx - side / 2.0), (int) std::lround(cy - side / 2.0), side, side);
    cv::Rect visible = place & cv::Rect(0, 0, frame.cols, frame.rows);
    for (int y = visible.y; y < visible.y + visible.height; y++) {
        uchar *row = frame.ptr<uchar>(y);
        const uchar *trow = scaled.ptr<uchar>(y - place.y);
        for (int x = visible.x; x < visible.x + visible.width; x++) {
            double t = trow[x - place.x];
            double w = alpha * t / 255.0;
            row[x] = cv::saturate_cast<uchar>(row[x] * (1.0 - w) + t * w);
        }
    }
}

struct Voice {
    const char *name;
    cst_voice *(*registerVoice)(const char *);
    cst_voice *voice;
    float mean, stddev;
};
Voice voices[] = {
        {"cmu_us_awb", register_cmu_us_awb, nullptr, 0, 0},
        {"cmu_us_slt", register_cmu_us_slt, nullptr, 0, 0},
        {"cmu_us_kal", register_cmu_us_kal, nullptr, 0, 0},
};
std::mutex voiceLock;
std::string wavPath;
Voice *currentVoice = nullptr;
double pitch = 0, variance = 0, speed = 0;

std::string toString(JNIEnv *env, jstring s) {
    const char *chars = env->GetStringUTFChars(s, nullptr);
    std::string result(chars);
    env->ReleaseStringUTFChars(s, chars);
    return result;
}

}  // namespace

extern "C" {

#define GHOST(name) Java_com_et_vt_ghostobserver_activity_GhostObserver_##name
#define SENSOR(name) Java_com_et_vt_ghostobserver_manager_ManagerSensor_##name
#define CAMERA(name) Java_com_et_vt_ghostobserver_manager_ManagerCamera_##name
#define SOUND(name) Java_com_et_vt_ghostobserver_manager_ManagerSound_##name
#define SETTER(prefix, name, var) \
    JNIEXPORT void JNICALL prefix(name)(JNIEnv *, jobject, jdouble value) { \
        std::lock_guard<std::mutex> lock(ghostLock); var = value; }

SETTER(GHOST, setBornDate, bornDate)
SETTER(GHOST, setDeathDate, deathDate)
SETTER(GHOST, setCurrentTime, currentTime)
SETTER(GHOST, setAngleGhost, angleGhost)
SETTER(GHOST, setDistanceGhost, distanceGhost)
SETTER(SENSOR, setCurrentGyroX, gravity[0])
SETTER(SENSOR, setCurrentGyroY, gravity[1])
SETTER(SENSOR, setCurrentGyroZ, gravity[2])
SETTER(SENSOR, setCurrentMagneto, heading)

JNIEXPORT void JNICALL GHOST(setTypeGhost)(JNIEnv *, jobject, jint genre, jint numero) {
    std::lock_guard<std::mutex> lock(ghostLock);
    genreGhost = genre;
    numeroGhost = numero;
}

JNIEXPORT void JNICALL GHOST(ghostIsCreate)(JNIEnv *, jobject) {
    std::lock_guard<std::mutex> lock(ghostLock);
    created = true;
    dead = false;
}

JNIEXPORT void JNICALL GHOST(ghostIsDead)(JNIEnv *, jobject) {
    std::lock_guard<std::mutex> lock(ghostLock);
    dead = true;
}

JNIEXPORT void JNICALL CAMERA(setMatGhostMan)(JNIEnv *, jobject, jlong matAddr) { keepTemplate(0, matAddr); }
JNIEXPORT void JNICALL CAMERA(setMatGhostWoman)(JNIEnv *, jobject, jlong matAddr) { keepTemplate(1, matAddr); }
JNIEXPORT void JNICALL CAMERA(setMatGhostOther)(JNIEnv *, jobject, jlong matAddr) { keepTemplate(2, matAddr); }

JNIEXPORT jdoubleArray JNICALL CAMERA(ImageProcessing)(JNIEnv *env, jobject, jint width, jint height, jlong matAddr) {
    double result[3] = {0, 0, 0};
    {
        std::lock_guard<std::mutex> lock(ghostLock);
        bool alive = created && !dead && currentTime >= bornDate && currentTime <= deathDate;
        if (alive) {
            double relative = std::remainder(heading * CV_PI / 180.0 - angleGhost, 2 * CV_PI);
            bool inView = std::fabs(relative) < FOV_H / 2;
            result[0] = distanceGhost;
            result[1] = relative;
            result[2] = inView ? 1 : 0;
            if (inView && genreGhost >= 0 && genreGhost < 3
                && numeroGhost >= 0 && (size_t) numeroGhost < templates[genreGhost].size()) {
                double pitchAngle = std::atan2(gravity[2], -gravity[1]);
                double cx = width / 2.0 * (1 - relative / (FOV_H / 2));
                double cy = height / 2.0 * (1 + pitchAngle / (FOV_V / 2));
                double alpha = std::min(1.0, std::min(currentTime - bornDate, deathDate - currentTime) / FADE_MS);
                int side = (int) (TEMPLATE_SCALE * width / std::max(distanceGhost, 1.0));
                drawGhost(*reinterpret_cast<cv::Mat *>(matAddr), templates[genreGhost][numeroGhost], side, cx, cy, alpha);
            }
        }
    }
    jdoubleArray values = env->NewDoubleArray(3);
    env->SetDoubleArrayRegion(values, 0, 3, result);
    return values;
}

JNIEXPORT void JNICALL SOUND(initFliteTTS)(JNIEnv *env, jobject, jstring path) {
    std::lock_guard<std::mutex> lock(voiceLock);
    static bool started = false;
    if (!started) {
        flite_init();
        for (Voice &v : voices) {
            v.voice = v.registerVoice(nullptr);
            // Clustergen voices (awb, slt) keep their pitch in their database, diphone ones (kal)
            // in their features.
            if (feat_present(v.voice->features, "cg_db")) {
                const cst_cg_db *db = val_cg_db(feat_val(v.voice->features, "cg_db"));
                v.mean = db->f0_mean;
                v.stddev = db->f0_stddev;
            } else {
                v.mean = flite_get_param_float(v.voice->features, "int_f0_target_mean", 100);
                v.stddev = flite_get_param_float(v.voice->features, "int_f0_target_stddev", 15);
            }
        }
        started = true;
    }
    wavPath = toString(env, path);
    currentVoice = &voices[0];
}

JNIEXPORT void JNICALL SOUND(setVoice)(JNIEnv *env, jobject, jstring name) {
    std::string wanted = toString(env, name);
    std::lock_guard<std::mutex> lock(voiceLock);
    for (Voice &v : voices) {
        if (wanted == v.name) currentVoice = &v;
    }
}

JNIEXPORT void JNICALL SOUND(setPitch)(JNIEnv *, jobject, jdouble value) {
    std::lock_guard<std::mutex> lock(voiceLock);
    pitch = value;
}

JNIEXPORT void JNICALL SOUND(setVariance)(JNIEnv *, jobject, jdouble value) {
    std::lock_guard<std::mutex> lock(voiceLock);
    variance = value;
}

JNIEXPORT void JNICALL SOUND(setSpeed)(JNIEnv *, jobject, jdouble value) {
    std::lock_guard<std::mutex> lock(voiceLock);
    speed = value;
}

JNIEXPORT void JNICALL SOUND(createWavWithTextSpeak)(JNIEnv *env, jobject, jstring text) {
    std::string words = toString(env, text);
    std::lock_guard<std::mutex> lock(voiceLock);
    if (currentVoice == nullptr) return;
    cst_features *f = currentVoice->voice->features;
    flite_feat_set_float(f, "int_f0_target_mean", (float) (currentVoice->mean + pitch));
    flite_feat_set_float(f, "int_f0_target_stddev", (float) (currentVoice->stddev + variance));
    flite_feat_set_float(f, "duration_stretch", (float) (1 + speed / 10));
    flite_text_to_speech(words.c_str(), currentVoice->voice, wavPath.c_str());
}

}  // extern "C"
