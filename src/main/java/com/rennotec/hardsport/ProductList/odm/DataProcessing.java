/*
 * Decodes notifications from a paired device, delivered as byte arrays tagged with the UUID they
 * arrived on, into database rows and numeric result codes. processingData(bytes, uuid) routes by
 * UUID: command-channel packets become a hex string that dealWithKeyOper matches by prefix,
 * version characteristics are stored in AppArgs, and DFU-channel packets go through
 * processinDfugData into dealWithDfuKeyOper, a state machine that reassembles length-headed
 * payloads across packets and sends UI, font and picture files one at a time. All progress lives
 * in fields of the single instance: reassembly buffers, day counters, packet counters and file
 * indices, so packets must arrive in order from one caller. The listeners and callbacks are used
 * without null checks, so their setters must run before data arrives, and startTimeOut reports
 * code 357 once 15 seconds pass with no notification.
 */
package com.rennotec.hardsport.ProductList.odm;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.rennotec.HeartRateAdditional;
import com.rennotec.hardsport.ProductList.HardSdk;
import com.rennotec.hardsport.ProductList.ModelConfig;
import com.rennotec.hardsport.ProductList.utils.DateUtils;
import com.rennotec.hardsport.ProductList.utils.DigitalTrans;
import com.rennotec.hardsport.ProductList.utils.MySharedPf;
import com.rennotec.hardsport.ProductList.utils.SyncUtil;
import com.rennotec.hardsport.ProductList.utils.TimeUtil;
import com.rennotec.hardsport.ProductNeed.Jinterface.IBloodPressureListener;
import com.rennotec.hardsport.ProductNeed.Jinterface.IDataCallback;
import com.rennotec.hardsport.ProductNeed.Jinterface.IDataProcessing;
import com.rennotec.hardsport.ProductNeed.Jinterface.IDataReceiveCallBack;
import com.rennotec.hardsport.ProductNeed.Jinterface.IHeartRateListener;
import com.rennotec.hardsport.ProductNeed.Jinterface.ISleepListener;
import com.rennotec.hardsport.ProductNeed.Jinterface.IStepListener;
import com.rennotec.hardsport.ProductNeed.entity.ExerciseDetailData;
import com.rennotec.hardsport.ProductNeed.entity.ExerciseMode;
import com.rennotec.hardsport.ProductNeed.entity.HeartRateModel;
import com.rennotec.hardsport.ProductNeed.entity.OdmIndexInfo;
import com.rennotec.hardsport.ProductNeed.entity.SleepModel;
import com.rennotec.hardsport.ProductNeed.entity.StepInfos;
import com.rennotec.hardsport.db.SqlHelper;
import com.rennotec.hardsport.entity.BloodOxygen;
import com.rennotec.hardsport.entity.BloodPressure;
import com.rennotec.hardsport.entity.ExerciseData;
import com.rennotec.hardsport.entity.FunctionEntity;
import com.rennotec.hardsport.entity.GPSData;
import com.rennotec.hardsport.entity.LanguageEntity;
import com.rennotec.hardsport.entity.LanguageFile;
import com.rennotec.hardsport.entity.OneMinitueData;
import com.rennotec.hardsport.entity.SyncExerciseDetail;
import com.rennotec.hardsport.entity.TempModel;
import com.rennotec.hardsport.ui.configpage.main.view.FunctionUiUtils;
import com.rennotec.hardsport.ui.configpage.main.view.OdmDfuUpgradeActivity;
import com.rennotec.hardsport.utils.AppArgs;
import com.rennotec.hardsport.utils.FileUtil;
import com.rennotec.hardsport.utils.GPSUtil;
import com.rennotec.hardsport.utils.LanguageFileUtils;
import com.rennotec.hardsport.utils.LogUtil;
import com.rennotec.hardsport.utils.NetUtils;
import com.rennotec.hardsport.utils.SportUtil;
import com.rennotec.hardsport.utils.Utils;
import com.rennotec.hardsport.utils.WatchCenterUtil;
import com.rennotec.hardsport.utils.WriteStreamAppend;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide singleton; results leave through the injected listeners, IDataCallback, EventBus
 * and SqlHelper, and outgoing commands go through HardSdk.
 */
public class DataProcessing implements IDataProcessing {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process, so every
     * field below carries over between syncs unless a branch resets it.
     */
    private static DataProcessing mDataProcessing;
    private IHeartRateListener mIHeartRateListener;
    private IBloodPressureListener mIBloodPressureListener;
    private IStepListener mIStepListener;
    private ISleepListener mISleepListener;
    /**
     * Receives most outcomes as onResult(value, flag, code); the codes are plain integers chosen
     * per branch, so the receiver must switch on the same numbers.
     */
    private IDataCallback mIDataCallback;
    /**
     * Gets DFU upgrade packets, picture-channel packets and each next file name or file content to
     * send; set through setDataReceiveCallBack.
     */
    private IDataReceiveCallBack mDataReceiveCallBack;
    private String bufferData = "";
    private final String TAG = DataProcessing.class.getSimpleName();
    /**
     * Seconds since the last notification on any UUID; the timer increments it, and both
     * startTimeOut and processingData(bytes, uuid) set it back to 0.
     */
    int timeOutIndex = 0;

    /**
     * Private so that getInstance is the one way to obtain the object.
     */
    private DataProcessing() {

    }

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test inside the class lock stops two threads that both saw null from each creating
     * their own copy.
     */
    public static DataProcessing getInstance() {
        if (mDataProcessing == null) {
            synchronized (DataProcessing.class) {
                if (mDataProcessing == null) {
                    mDataProcessing = new DataProcessing();
                }
            }
        }
        return mDataProcessing;
    }

    @Override
    public void processingData(byte[] bytes) {
        // The hex text, two characters per byte as the length / 2 comparisons below assume, is
        // what every parser slices with substring offsets; logging to logcat and to the
        // WriteStreamAppend log happens before dispatch, so a packet that makes a parser throw is
        // still recorded.
        String data = DigitalTrans.bytesToHex(bytes);
        LogUtil.d(TAG, " 原始数据返回：" + data);
        WriteStreamAppend.append(TAG, "日常命令码接收 : " + data + " timeOutIndex: " + timeOutIndex);
        dealWithKeyOper(data);
    }

    /**
     * Restarts the inactivity watchdog: the counter goes back to 0 and the earlier subscription is
     * disposed first, so this object keeps one timer counting at a time.
     */
    public void startTimeOut() {
        LogUtil.d(TAG, " 开启 计时器：");
        timeOutIndex = 0;
        if (timeOutDisposable != null && !timeOutDisposable.isDisposed()) {
            timeOutDisposable.dispose();
        }
        // Flowable.interval emits once a second; observeOn moves the increment and the callback
        // onto the Android main thread, while processingData resets the same counter from the
        // thread that calls it.
        timeOutDisposable = Flowable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    timeOutIndex++;
                    LogUtil.d(TAG, " z同步 timeOutIndex: " + timeOutIndex);
                    // Equality rather than >= makes the timeout fire once: ticks 16, 17 and on
                    // keep counting without reporting again, and the timer runs until
                    // cancelTimeOut or the next startTimeOut. Example: packets at seconds 0 and 10
                    // each reset the count, so 357 arrives at about second 25.
                    if (timeOutIndex == 15) {
                        WriteStreamAppend.append(TAG, "  同步超时 timeOutIndex: " + timeOutIndex);
                        mIDataCallback.onResult(null, true, 357);
                    }
                });
    }

    /**
     * Handle of the running watchdog; null before the first startTimeOut.
     */
    Disposable timeOutDisposable;

    /**
     * Stops the watchdog without zeroing timeOutIndex; with no timer, or one already disposed,
     * nothing happens.
     */
    public void cancelTimeOut() {
        LogUtil.d(TAG, " 取消 计时器：");
        if (timeOutDisposable != null && !timeOutDisposable.isDisposed()) {
            timeOutDisposable.dispose();
        }
    }

    /**
     * Entry point for notifications carrying their characteristic UUID; every arrival first resets
     * the watchdog count, then the UUID is compared case-insensitively as text against the four
     * UUIDs held by ModelConfig in a fixed order. A UUID matching none of them is ignored after
     * the reset.
     */
    @Override
    public void processingData(byte[] bytes, UUID uuid) {
        timeOutIndex = 0;
        if (ModelConfig.getInstance().commandUuid.toString().equalsIgnoreCase(uuid.toString())) {
            processingData(bytes);
        } else if (ModelConfig.getInstance().dfuUuid.toString().equalsIgnoreCase(uuid.toString())) {
            processinDfugData(bytes);
        } else if (ModelConfig.getInstance().versionUuid.toString().equalsIgnoreCase(uuid.toString())) {
            String data = DigitalTrans.bytesToHex(bytes);
            String version = DigitalTrans.hexToString(data, 2);
            LogUtil.d(TAG, " 2a26原始数据返回：" + data + "假版本 version:" + version);
            // Swaps the text before the first underscore for the real device type from AppArgs.
            // Example: reported A1_V2 with real type B7 becomes B7_V2. String.replace changes
            // every occurrence of that prefix text, and a version with no underscore is replaced
            // whole, because split then returns the full string as its first element.
            version = version.replace(version.split("_")[0], AppArgs.getInstance(HardSdk.getInstance().getContext()).getRealDeviceType());
            WriteStreamAppend.append(TAG, " 版本型号：" + version);
            AppArgs.getInstance(HardSdk.getInstance().getContext()).setOdmBraceletVersion(version);
            LogUtil.d(TAG, " 2a26原始数据返回：" + data + " 真版本version:" + version);
            // The rewritten version is stored before code 351 is reported, so the receiver can
            // read it back from AppArgs; the hardware branch below does the same with code 352.
            mIDataCallback.onResult(null, true, 351);
        } else if (ModelConfig.getInstance().hardVersionUuid.toString().equalsIgnoreCase(uuid.toString())) {
            String data = DigitalTrans.bytesToHex(bytes);
            String hardVersion = DigitalTrans.hexToString(data, 2);
            LogUtil.d(TAG, " 2a27原始数据返回：" + data + " 硬件型号:" + hardVersion);
            WriteStreamAppend.append(TAG, " 硬件型号1：" + hardVersion);
            AppArgs.getInstance(HardSdk.getInstance().getContext()).setHardVersion(hardVersion);
            mIDataCallback.onResult(null, true, 352);
        }
    }

    /*光板数据接收*/
    private void processinDfugData(byte[] bytes) {
        String data = DigitalTrans.bytesToHex(bytes);
        int cmd = 0;
        // Hex text has even length, so more than 2 characters means at least two bytes and the
        // second byte can be read as the command number.
        if (data.length() > 2) {
            cmd = DigitalTrans.hexToInt(data.substring(2, 4));
            // Upgrade-package packets: first byte BC, second byte from 1 to 6, and either the
            // upgrade screen flag set or SyncUtil reporting state 6. Example: BC03… during an
            // upgrade goes whole to onReceiveBackPackage and stops here, while BC42… falls through
            // to the checks below.
            if (data.substring(0, 2).equals("BC") && cmd <= 0x06 && cmd > 0
                    && (OdmDfuUpgradeActivity.isUpgrading || (SyncUtil.getInstance(HardSdk.getInstance().getContext()).getSyncState() == 6))) {/*升级包数据*/
                LogUtil.d(TAG, " DFu 升级包 原始数据返回：" + data);
                WriteStreamAppend.append(TAG, " DFu升级包原始数据返回：" + cmd);
                mDataReceiveCallBack.onReceiveBackPackage(data);
                return;
            }
        }
        /*设备升级时候*/
        if (OdmDfuUpgradeActivity.isUpgrading) {
            // During an upgrade any packet not taken above is dropped, so the reassembly fields
            // keep their values.
            return;
        }
        // Everything else feeds the reassembly state machine.
        dealWithDfuKeyOper(data);
    }

    /**
     * Payload of the current DFU transfer in hex, without the six-byte header; a transfer is
     * complete when its length in bytes, characters / 2, equals dfuDLen, and most header branches
     * accept a new header only in that state.
     */
    String dfuDatas = "";
    /**
     * Exercise-detail accumulator that, unlike dfuDatas, spans several BC45 records: record 1 sets
     * it, later headers and continuation packets append to it, and dealWithDetailExciseSjxGps
     * parses it whole.
     */
    String exerciseDfuDatas = "";
    /*同步数据的数据长度*/
    int dfuDLen = 0;
    /*光板数据第一包*/
    String dfuStart = "";
    /**
     * Last byte of the BC44 payload.
     */
    int detailSjx = 0;
    /*42指令数据*/
    String detail42DataIndex = "";
    /**
     * Third byte from the end of the BC44 payload.
     */
    int gapTime = 0;
    /*总共多少条运动*/
    int totalExerciseSum = 1;
    /*当前第多少条运动*/
    int currentExerciseIndex = 1;

    /**
     * Reassembles DFU payloads. A header packet carries a two-byte type such as BC42, a two-byte
     * byte-reversed payload length, two bytes that are skipped, and the start of the payload from
     * character 12; later packets that match no header branch are appended until the length is
     * reached, then the payload is dispatched by type. The first condition that matches wins, and
     * several branches also test the sync or picture state in AppArgs. Example: a header
     * announcing 10 bytes with 4 payload bytes, followed by a 6-byte packet, completes at 10
     * bytes.
     */
    private void dealWithDfuKeyOper(String data) {
        LogUtil.d(TAG, " DFu原始数据返回---：" + data + " dfuDatas.length : " + (dfuDatas.length() / 2)
                + " dfuDlen: " + dfuDLen + " 同步状态：" + AppArgs.getInstance(HardSdk.getInstance().getContext()).getSyncState());
        // Exercise headers count only in sync state 4 and only when the previous payload is
        // complete; a BC42 arriving mid-transfer passes every header test and is appended as data
        // by the last branch.
        if ((data.startsWith("BC42") || data.startsWith("BC44") || data.startsWith("BC45"))
                && dfuDatas.length() / 2 == dfuDLen
                && AppArgs.getInstance(HardSdk.getInstance().getContext()).getSyncState() == 4) {
            try {
                dayOffset = 0;
                // A new exercise exchange restarts the day counters used by the 43, 07 and 44
                // handlers: dayOffset from 0, and sleepOffset 6 when the stored sync date is more
                // than one day from today, else 1. On a ParseException sleepOffset keeps its
                // earlier value.
                if (Math.abs(DateUtils.daysBetween(TimeUtil.getCurrentDate(), MySharedPf.getInstance(HardSdk.getInstance().getContext()).getSyncDate())) > 1) {
                    sleepOffset = 6;
                } else {
                    sleepOffset = 1;
                }
                LogUtil.d(TAG, "dayOffset: " + dayOffset + " sleepOffset: " + sleepOffset + " 上次同步时间：" + MySharedPf.getInstance(HardSdk.getInstance().getContext()).getSyncDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            /*说明是新开始同步*/
            AppArgs.getInstance(HardSdk.getInstance().getContext()).setSyncPictureState(-1);
            // Clears the pending watch id and both file indices, so the next
            // startTransfLanguageFile call finds langIndex and langFilePictureIndex at -1 and
            // builds its file lists again.
            WatchCenterUtil.transterWatchId = -1;
            isSyncExercise = true;
            isNeedTranserLanguage = true;
            langIndex = -1;
            langFilePictureIndex = -1;
            dfuStart = data.substring(0, 4);
            // The two length bytes are reversed before conversion: for a header BC42 1400 … the
            // field becomes 0014 and gives the payload length in bytes.
            dfuDLen = DigitalTrans.hexToInt(DigitalTrans.reverseBytes(data.substring(4, 8)));
            // Characters 8 to 12, the fifth and sixth header bytes, are skipped; the payload
            // begins at character 12.
            dfuDatas = data.substring(12, data.length());
            LogUtil.d(TAG, " totalExerciseSum:" + totalExerciseSum + " currentExerciseIndex: " + currentExerciseIndex + " tmpDfu.length: " + (dfuDatas.length() / 2) + " dufLen: " + dfuDLen);
            // Per-exercise detail record: bytes 0 and 1 of its payload are its byte-reversed
            // record number, counted from 1.
            if (dfuStart.startsWith("BC45")) {
                currentExerciseIndex = DigitalTrans.hexToInt(DigitalTrans.reverseBytes(data.substring(12, 16)));
                // Record 1 starts the accumulator with its whole payload, record number included;
                // later records append only what follows their number, from character 16, so the
                // accumulated text carries one record number at its front, which
                // dealWithDetailExciseSjxGps drops with substring(4).
                if (currentExerciseIndex == 1) {
                    exerciseDfuDatas = dfuDatas;
                } else {
                    exerciseDfuDatas += data.substring(16);
                }
                // A detail that fits inside its header packet is parsed at once against the
                // descriptor list saved from BC44; longer ones finish in the append branch.
                if (dfuDatas.length() / 2 == dfuDLen) {
                    LogUtil.d(TAG, " 处理吓一条锻炼..." + detail42DataIndex);
                    dealWithDetailExciseSjxGps(exerciseDfuDatas, detail42DataIndex);
                }
            } else {
                // For BC42 and BC44 the exercise accumulator restarts from this payload.
                exerciseDfuDatas = dfuDatas;
                if (dfuStart.equalsIgnoreCase("BC44")) {
                    exerciseDfuDatas = "";
                    // BC44 payload: byte 0 must be 00 and bytes 1–2, the byte-reversed exercise
                    // count, must be nonzero; otherwise 503 is reported and the exercise flag is
                    // cleared.
                    if (!dfuDatas.substring(0, 2).equals("00")) {
                        //运动列表为空
                        mIDataCallback.onResult(null, true, 503);
                        isSyncExercise = false;
                        return;
                    }
                    if (dfuDatas.substring(2, 6).equals("0000")) {
                        isSyncExercise = false;
                        mIDataCallback.onResult(null, true, 503);
                        return;
                    }
                    // detailSjx takes the final payload byte and gapTime the third byte from the
                    // end; both are read even when the payload is not yet complete, so they
                    // reflect whatever bytes arrived in this header packet.
                    detailSjx = DigitalTrans.hexToInt(dfuDatas.substring(dfuDatas.length() - 2, dfuDatas.length()));
                    // The full BC44 payload becomes detail42DataIndex, the descriptor list for
                    // later BC45 records; if the payload spans packets, the append branch stores
                    // it once complete.
                    if (dfuDatas.length() / 2 == dfuDLen) {
                        detail42DataIndex = dfuDatas;
                    }
                    gapTime = DigitalTrans.hexToInt(dfuDatas.substring(dfuDatas.length() - 6, dfuDatas.length() - 4));
                    // Total number of detail records; the BC45 handler compares the current record
                    // number with it and computes percentage progress from it.
                    totalExerciseSum = DigitalTrans.hexToInt(DigitalTrans.reverseBytes(dfuDatas.substring(2, 6)));
                    if (dfuDatas.length() >= 18) {
                        LogUtil.d(TAG, " 总 totalExerciseSum： " + totalExerciseSum + "  dfu数据：" + dfuDatas.substring(2, 6));
                    }
                } else if (dfuStart.equalsIgnoreCase("BC42")) {
                    // A BC42 whose payload is the single byte 00 ends the exchange with code 199
                    // and resets the buffer so the next header passes the completeness test.
                    if (dfuDatas.equalsIgnoreCase("00")) {//得到0 ，说明表中没有运动
                        dfuDLen = 0;
                        dfuDatas = "";
                        mIDataCallback.onResult(null, true, 199);
                        isSyncExercise = false;
                        return;
                    }
                }
            }
        } else if ((data.startsWith("BC51") || data.startsWith("BC53"))
                && AppArgs.getInstance(HardSdk.getInstance().getContext()).getSyncState() == 16) {
            dfuStart = data.substring(0, 4);
            dfuDLen = DigitalTrans.hexToInt(DigitalTrans.reverseBytes(data.substring(4, 8)));

            // A 12-character packet is a header with no payload: BC51 reports 202 and BC53 reports
            // 204, the same codes their decoders give when no whole record was read.
            if (dfuStart.startsWith("BC51") && (data.length() == 12)) {
                dfuDLen = 0;
                dfuDatas = "";
                mIDataCallback.onResult(null, true, 202);
                return;
            } else if (dfuStart.startsWith("BC53") && (data.length() == 12)) {
                dfuDLen = 0;
                dfuDatas = "";
                mIDataCallback.onResult(null, true, 204);
                return;
            }
            // A payload that already fits in this packet is decoded here; otherwise continuation
            // packets complete it in the append branch.
            dfuDatas = data.substring(12, data.length());
            if (dfuStart.startsWith("BC51") && dfuDLen == dfuDatas.length() / 2) {
                dealWithWanWen(dfuDatas);
            } else if (dfuStart.startsWith("BC53") && dfuDLen == dfuDatas.length() / 2) {
                dealWithTiWen(dfuDatas);
            }
        } else if (data.startsWith("BC30") && dfuDatas.length() / 2 == dfuDLen) {
            // This exact packet goes straight to the language and picture transfer without
            // touching the buffer; any other BC30 header starts a UI file list, which is decoded
            // only in the append branch once its length is reached.
            if (data.equals("BC300100BF4000")) {
                startTransfLanguageFile();
                return;
            }
            dfuStart = data.substring(0, 4);
            dfuDatas = data.substring(12, data.length());
            dfuDLen = DigitalTrans.hexToInt(DigitalTrans.reverseBytes(data.substring(4, 8)));
        } else if (data.startsWith("BC310100BF4000") ||
                data.startsWith("BC320100BF4000") ||
                (data.startsWith("BC330100BF4000") && (dfuDatas.length() / 2 == dfuDLen))) {
            // With English as the synced language and a font list under way, langIndex 0 or more,
            // the next file is sent at once, skipping the progress codes and onReceivePicPackage
            // below.
            if ("en".equals(AppArgs.getInstance(HardSdk.getInstance().getContext()).getSyncLanguage())) {
                if (langIndex >= 0) {
                    startTransfLanguageFile();
                    return;
                }
            }
            // Progress is reported only for BC31 packets and uses the index after its increment,
            // so 1 means the first file has gone out. Example with five pictures: index 1 gives
            // 114, indices 2 to 4 give 113, index 5 gives 111; a watch transfer adds 116 for the
            // middle files.
            if (langFilePictureIndex == 1 || langIndex == 1) {
                if (data.startsWith("BC310100BF4000")) {
                    mIDataCallback.onResult(langFilePictureIndex, true, 114);
                }
            } else if ((langFilePictureIndex == fileList.size() && langFilePictureIndex > 1) || (langIndex == fileNameList.size() && langIndex > 1)
            ) {
                if (data.startsWith("BC310100BF4000")) {
                    LogUtil.d(TAG, " 传输结束。。。");
                    mIDataCallback.onResult(null, true, 111);
                }
            } else if ((langFilePictureIndex > 1 && langFilePictureIndex < fileList.size()) || (langIndex > 1 && langIndex < fileNameList.size())) {
                if (data.startsWith("BC310100BF4000")) {
                    if (langIndex > 1 && langIndex < fileNameList.size()) {
                        mIDataCallback.onResult(langIndex, true, 113);
                    } else {
                        mIDataCallback.onResult(langFilePictureIndex, true, 113);
                        if (isTransWatch) {
                            mIDataCallback.onResult(langFilePictureIndex, true, 116);
                        }
                    }
                }
            }
            // Every packet that gets past the English shortcut is passed on to the picture-channel
            // callback, whether or not a progress code was sent.
            mDataReceiveCallBack.onReceivePicPackage(data);
            /*升级ui。有bc33ok包，再升级字库。其他直接转到startTransfLanguageFile方法*/
            if ("BC330100BF4000".equals(data)) {
                if (AppArgs.getInstance(HardSdk.getInstance().getContext()).getSyncPictureState() == 5) {
                    LogUtil.d(TAG, " 带传ui文件 ：" + uiFileNameList.size());
                    if (uiFileNameList.size() > 0) {
                        uiFileNameList.remove(0);
                        if (uiFileNameList.size() > 0) {
                            mDataReceiveCallBack.onReceivePictureName(uiFileNameList.get(0), 0, true, null);
                            mIDataCallback.onResult(null, false, 113);
                        } else {
                            // Once the UI queue is empty, a list of exactly 30 files makes the
                            // code write bc300000ffff on the DFU channel instead of going on to
                            // the language transfer.
                            if (uiSize == 30) {
                                HardSdk.getInstance().writeDfuData("bc300000ffff");
                            } else {
                                startTransfLanguageFile();
                            }
                        }
                    }
                } else {
                    startTransfLanguageFile();
                }
            }
        } else if (data.startsWith("BC330200FF4103FFFF") && data.length() == 18) {
            if (AppArgs.getInstance(HardSdk.getInstance().getContext()).getSyncPictureState() == 5) {
                LogUtil.d(TAG, " 带传ui文件 ：" + uiFileNameList.size());
                if (uiFileNameList.size() > 0) {
                    uiFileNameList.remove(0);
                    if (uiFileNameList.size() > 0) {
                        mDataReceiveCallBack.onReceivePictureName(uiFileNameList.get(0), 0, true, null);
                    } else {
                        startTransfLanguageFile();
                    }
                }
            } else {
                startTransfLanguageFile();
            }
        } else if (data.startsWith("BC41") && data.length() == 14) {
            mIDataCallback.onResult(null, true, 199);
            isSyncExercise = false;
        } else if (data.startsWith("BC310100") && !data.substring(12, 14).equals("00") && (dfuDatas.length() / 2 == dfuDLen)) {
            if (isTransWatch) {
                mIDataCallback.onResult(langFilePictureIndex, true, 116);
            }
            startTransfLanguageFile();
        } else if (!data.startsWith("BC330100") || data.substring(12, 14).equals("00") ||
                (dfuDatas.length() / 2 != dfuDLen)) {
            dfuDatas += data;
            exerciseDfuDatas += data;
            LogUtil.d(TAG, "dfu 长度  dfuData: " + (dfuDatas.length() / 2) + "  dfuDlen: " + dfuDLen);
            // Completion needs exact equality; a payload that runs past dfuDLen is not dispatched
            // by this branch.
            if ((dfuDatas.length() / 2) == dfuDLen) {
                isSyncExercise = false;
                if (dfuStart.equalsIgnoreCase("BC42")) {
                    /*处理锻炼数据*/
                    dealwithAllSport(dfuDatas);
                } else if (dfuStart.equalsIgnoreCase("BC51")) {
                    dealWithWanWen(dfuDatas);
                } else if (dfuStart.equalsIgnoreCase("BC53")) {
                    dealWithTiWen(dfuDatas);
                } else if (dfuStart.equalsIgnoreCase("BC44")) {
                    // The finished BC44 payload is only stored as the descriptor list; nothing is
                    // reported from here.
                    detail42DataIndex = dfuDatas;
                } else if (dfuStart.equalsIgnoreCase("BC45")) {
                    // Reports each finished detail record with its number, the total and a
                    // percentage. Example: record 3 of 8 gives (int) (3 * 100 / 8f) = 37.
                    SyncExerciseDetail exerciseDetail = new SyncExerciseDetail();
                    exerciseDetail.currentPackage = currentExerciseIndex;
                    exerciseDetail.progress = (int) (currentExerciseIndex * 100 / (float) totalExerciseSum);
                    exerciseDetail.totalSum = totalExerciseSum;
                    mIDataCallback.onResult(exerciseDetail, true, 332);
                    LogUtil.d(TAG, "currentExerciseIndex: " + currentExerciseIndex + " totalExerciseSum: " + totalExerciseSum + " detail42DataIndex: " + detail42DataIndex);
                    // The final record triggers parsing of everything accumulated; earlier ones
                    // write the request for the next record. That path returns before the buffer
                    // reset below, so dfuDatas stays complete and the next BC45 header passes the
                    // completeness test.
                    if (currentExerciseIndex == totalExerciseSum) {
                        dealWithDetailExciseSjxGps(exerciseDfuDatas, detail42DataIndex);
                    } else {
                        //请求下一条数据
                        HardSdk.getInstance().writeDfuData("bc460100" + DigitalTrans.crc16("00") + "00");
                        return;
                    }
                } else if (dfuStart.equalsIgnoreCase("BC30")) {
                    // The first byte of a BC30 payload is the number of UI file names that follow.
                    int size = DigitalTrans.hexToInt(dfuDatas.substring(0, 2));
                    // When NetUtils.isConnected returns false, the UI files are skipped and the
                    // language transfer starts.
                    if (!NetUtils.isConnected(HardSdk.getInstance().getContext())) {/*没网*/
                        startTransfLanguageFile();
                        return;
                    }
                    // A nonempty list sets picture state 5 and builds the queue. Each entry is one
                    // length byte followed by that many name bytes. Example: with lengths 3 and 2,
                    // the first name is characters 2–8 and the second 10–14 of the text after the
                    // count byte, as len moves 0 → 8 → 14.
                    if (size > 0) {
                        AppArgs.getInstance(HardSdk.getInstance().getContext()).setSyncPictureState(5);
                        uiFileNameList = new ArrayList<>();
                        int len = 0;
                        String dataUi = dfuDatas.substring(2);
                        uiSize = size;
                        for (int i = 0; i < size; i++) {
                            int name_len = DigitalTrans.hexToInt(dataUi.substring(len, len + 2));
                            len = len + 2 + name_len * 2;
                            String pictureName = dataUi.substring(len - name_len * 2, len);
                            String fileName = DigitalTrans.hexToString(pictureName, 2);
                            uiFileNameList.add(fileName);
                            LogUtil.d(TAG, " fileSize: " + size + " fileLen:" + name_len + " fileName:" + fileName + "  file:" + pictureName);
                        }
                        // Only the first name is handed on, together with the list size; the rest
                        // follow one at a time as BC33 packets arrive, and code 113 with a false
                        // flag is reported.
                        mDataReceiveCallBack.onReceivePictureName(uiFileNameList.get(0), size, true, null);
                        mIDataCallback.onResult(null, false, 113);
                    } else {
                        // An empty list reports 111 and the language transfer is not started from
                        // here.
                        LogUtil.d(TAG, " 处理升级图标...");
                        mIDataCallback.onResult(null, true, 111);
                    }
                }
                // A completed payload resets the buffer so the next header is accepted; the two
                // early returns above skip this reset.
                dfuDLen = 0;
                dfuDatas = "";
                return;
            }
        }
    }

    /**
     * Queue of UI file names still to send; index 0 is the file in flight and is removed when the
     * device answers with the BC33 packet.
     */
    List<String> uiFileNameList = new ArrayList<>();
    /**
     * Count from the last decoded BC30 list, checked against 30 when the queue empties.
     */
    int uiSize = 0;

    /*升级图片时候，如果传了，重传。没传，跳过*/
    public void retryUiFile(int retry) {
        // Offers the file at the head of the queue again without removing it and reports 113; an
        // empty queue makes the call do nothing.
        if (uiFileNameList.size() > 0) {
            mDataReceiveCallBack.onReceivePictureName(uiFileNameList.get(0), 0, true, null);
            mIDataCallback.onResult(null, false, 113);
            WriteStreamAppend.append(TAG, " 重试ui升级状态：" + AppArgs.getInstance(HardSdk.getInstance().getContext())
                    .getSyncPictureState());
        }
    }

    /*升级图片时候，如果传了，重传。没传，跳过*/
    public void jumpUiFile(int retry) {
        // Feeds a synthetic reply through the state machine; no earlier branch matches it, so it
        // reaches the BC330200 branch and drops the head of the queue as a real reply would.
        dealWithDfuKeyOper("BC330200FF4103FFFF");
        WriteStreamAppend.append(TAG, " 跳过ui升级");
    }

    /**
     * Decodes body temperature records of eight bytes each: a byte-reversed four-byte timestamp in
     * seconds followed by a byte-reversed four-byte float.
     */
    private void dealWithTiWen(String dfuDatas) {
        DigitalTrans.crc16(dfuDatas);
        // Only whole records count; for example 40 characters give 2 records and the trailing 8
        // characters are ignored.
        int tiwenIndex = dfuDatas.length() / 16;
        List<TempModel> models = new ArrayList<>();
        String timesTampHex = "";
        for (int i = 0; i < tiwenIndex; i++) {
            TempModel model = new TempModel();
            String tempData = dfuDatas.substring(i * 16, (i + 1) * 16);
            String tampData = tempData.substring(0, 8);
            // Kept without the zone adjustment applied to the displayed date, so the marker below
            // is built from the raw value.
            long timeStamp = DigitalTrans.hexToInt(DigitalTrans.reverseBytes(tampData));
            // The timestamp has TimeUtil.getZoneOffset() subtracted and 8 * 60 * 60 = 28800 seconds added,
            // then is scaled to milliseconds.
            String date = TimeUtil.formatDateTime((DigitalTrans.hexToInt(DigitalTrans.reverseBytes(tampData)) - TimeUtil.getZoneOffset() + 8 * 60 * 60) * 1000L);
            String tempStr = tempData.substring(8, 16);
            float temp = DigitalTrans.hexToFloat(DigitalTrans.reverseBytes(tempStr));
            LogUtil.d(TAG, "体温 date: " + date +
                    " temp: " + temp);
            // Readings not strictly between 29 and 43, or NaN, are not saved, but the last record
            // still sets the marker.
            if (!Float.isNaN(temp) && temp > 29 && temp < 43) {
                model.account = HardSdk.getInstance().getAccount();
                model.testMomentTime = date;
                model.temps = temp;
                models.add(model);
            }
            if (i == tiwenIndex - 1) {//最后一条时间，保存
                // The marker is the last record's timestamp plus one, turned back into hex and
                // byte-reversed; a last stamp of 1000 yields 1001.
                timesTampHex = DigitalTrans.reverseBytes(DigitalTrans.longToHex(timeStamp + 1));
            }
        }
        // Saved even when the list is empty.
        SqlHelper.getInstance().saveBodyTemps(models);
        // The marker is empty only when the payload held no whole record, reported as 204;
        // otherwise 201 carries the marker.
        if (timesTampHex.length() < 1) {
            mIDataCallback.onResult(timesTampHex, true, 204);
        } else {
            mIDataCallback.onResult(timesTampHex, true, 201);
        }
    }

    /**
     * Same layout and marker handling as dealWithTiWen, but every non-NaN reading is kept with no
     * range limit, saved as wrist temperatures, and reported with 202 when there are no records or
     * 203 with the marker.
     */
    private void dealWithWanWen(String dfuDatas) {
        int wanwenIndex = dfuDatas.length() / 16;
        List<TempModel> models = new ArrayList<>();
        String timesTampHex = "";
        for (int i = 0; i < wanwenIndex; i++) {
            TempModel model = new TempModel();
            String tempData = dfuDatas.substring(i * 16, (i + 1) * 16);
            String tampData = tempData.substring(0, 8);
            long timeStamp = DigitalTrans.hexToInt(DigitalTrans.reverseBytes(tampData));
            String date = TimeUtil.formatDateTime((DigitalTrans.hexToInt(DigitalTrans.reverseBytes(tampData)) - TimeUtil.getZoneOffset() + 8 * 60 * 60) * 1000L);
            String tempStr = tempData.substring(8, 16);
            float temp = DigitalTrans.hexToFloat(DigitalTrans.reverseBytes(tempStr));
            LogUtil.d(TAG, "腕温 date: " + date +
                    " temp: " + temp);
            if (!Float.isNaN(temp)) {
                model.account = HardSdk.getInstance().getAccount();
                model.testMomentTime = date;
                model.temps = temp;
                models.add(model);
            }
            if (i == wanwenIndex - 1) {//最后一条时间，保存
                timesTampHex = DigitalTrans.reverseBytes(DigitalTrans.longToHex(timeStamp + 1));
            }
        }
        SqlHelper.getInstance().saveWristTemps(models);
        if (timesTampHex.length() < 1) {
            mIDataCallback.onResult(timesTampHex, true, 202);
        } else {
            mIDataCallback.onResult(timesTampHex, true, 203);
        }
    }

    void getIdByString(int index, String data) {
    }

    /**
     * Day counters shared by the BC4x header and the 43, 07 and 44 handlers: dayOffset counts up
     * as step days are processed, sleepOffset counts down the sleep days still expected.
     */
    int dayOffset = 0;
    int sleepOffset = 1;

    /**
     * Ends a watch-face transfer: picture state -1, and moving langFilePictureIndex to the list
     * size makes the next startTransfLanguageFile call take its finished branch, unless a
     * WatchCenterUtil.transterWatchId other than -1 reloads the list first. The buffer reset lets
     * the next header through.
     */
    public void cancelTeansWathch() {
        isTransWatch = false;
        AppArgs.getInstance(HardSdk.getInstance().getContext()).setSyncPictureState(-1);
        langFilePictureIndex = fileList.size();
        dfuDLen = 0;
        dfuDatas = "";
    }

    /**
     * Starts sending a watch-face picture list: the language command goes first with the last
     * chosen lan, then state 11 and the first file as hex through onReceiveLanguagePicture. Later
     * files are sent by startTransfLanguageFile as BC31 replies arrive. An empty list sends
     * nothing and leaves the index at 0.
     */
    public void startTransWatch(List<File> fileLists) {
        sendLanguage(lan);
        this.fileList = fileLists;
        langFilePictureIndex = 0;
        isTransWatch = true;
        if (fileList.size() > 0 && langFilePictureIndex >= 0 && langFilePictureIndex < fileList.size()) {
            try {
                AppArgs.getInstance(HardSdk.getInstance().getContext()).setSyncPictureState(11);
                mDataReceiveCallBack.onReceiveLanguagePicture(fileList.get(langFilePictureIndex).getName(), DigitalTrans.fileToHex(fileList.get(langFilePictureIndex).getAbsolutePath
                        ()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The index advances even if reading the file threw IOException, so that file is
            // skipped rather than retried.
            langFilePictureIndex++;
        }
    }

    /**
     * True while a watch-face list is being sent; it adds code 116 to progress reports and stops
     * startTransfLanguageFile from reloading the list from the pending watch id.
     */
    boolean isTransWatch = false;

    /**
     * Sends the next font or picture file each time it is called, and builds the lists on the
     * first call of a round. A round starts with both indices at -1, as the BC4x header leaves
     * them: it chooses a language, loads either the font entries of the language config or the
     * picture files of a language folder, and sends the language command. Each later call sends
     * one file and advances its index, and the call after the last file reports 111 and resets the
     * picture state.
     */
    private void startTransfLanguageFile() {
        LogUtil.d(TAG, " startTransfLanguageFile" + "  langIndex : " + langIndex + " picLang:" + langFilePictureIndex +
                " state: " + AppArgs.getInstance(HardSdk.getInstance().getContext()).getSyncState());
        /*只在升级过程中传字体*/
        if (AppArgs.getInstance(HardSdk.getInstance().getContext()).getSyncState() != 7) {
            // Outside sync state 7 the call returns before touching any index or list.
            return;
        }
        if (!isTransWatch) {
            // A WatchCenterUtil.transterWatchId other than -1 switches this round to that watch's
            // folder: state 11, language command, file list loaded and picture index 0, which also
            // skips the list building below.
            if (WatchCenterUtil.transterWatchId != -1) {
                AppArgs.getInstance(HardSdk.getInstance().getContext()).setSyncPictureState(11);
                sendLanguage(lan);
                fileList = FileUtil.getFileList(FileUtil.getWatchFilePath(WatchCenterUtil
                        .transterWatchId + ""));
                langFilePictureIndex = 0;
                isTransWatch = true;
            }
        }
        if (langIndex == -1 && langFilePictureIndex == -1) {
            isTransWatch = false;
            AppArgs.getInstance(HardSdk.getInstance().getContext()).setSyncPictureState(-1);
            // A device type that can't change language ends the round at once with 111.
            if (!FunctionUiUtils.isChangeLanguage(HardSdk.getInstance().getContext(),
                    AppArgs.getInstance(HardSdk.getInstance().getContext()).getRealDeviceType())) {
                //不支持
                AppArgs.getInstance(HardSdk.getInstance().getContext()).setSyncPictureState(-1);
                mIDataCallback.onResult(null, true, 111);
                LogUtil.d(TAG, " 不支持更换语言");
                WriteStreamAppend.append(TAG, " 不支持更换语言");
                return;
            }
            /*初始化文件名和文件内容和图片list。*/
            fileNameList = new ArrayList<>();
            fileList = new ArrayList<>();
            LanguageFile languageFile = LanguageFileUtils.getInstance(HardSdk.getInstance().getContext()).getFileLanguage(
                    AppArgs.getInstance(HardSdk.getInstance()
                            .getContext()).getRealDeviceType());
            if (languageFile != null) {
                List<LanguageEntity> entities = languageFile.getLanglist();
                // The language comes from the app's locale. The function config then decides: a
                // language missing from its map, or mapped to "0", falls back to English and the
                // synced language records the choice. Example: locale fr mapped to "0" sends en;
                // locale de absent from the map also sends en.
                lan = HardSdk.getInstance().getContext().getResources().getConfiguration().locale.getLanguage();
                FunctionEntity entity = LanguageFileUtils.getInstance(HardSdk.getInstance().getContext()).getFunction
                        (AppArgs.getInstance(HardSdk.getInstance().getContext()).getRealDeviceType());
                LogUtil.d(TAG, "startTransfLanguageFile" +
                        " lan: " + lan + "  funEntity: " + new Gson().toJson(entity));
                if (entity.function.language != null) {
                    AppArgs.getInstance(HardSdk.getInstance().getContext()).setSyncLanguage(lan);
                    if (!entity.function.language.containsKey(lan)) {
                        lan = "en";
                        AppArgs.getInstance(HardSdk.getInstance().getContext()).setSyncLanguage("en");
                        WriteStreamAppend.append(TAG, "DataPracessing " + " 不支持改过语言 默认传输英文 .... ");
                    } else {
                        String enValue = entity.function.language.get(lan);
                        if ("0".equals(enValue)) {
                            lan = "en";
                            AppArgs.getInstance(HardSdk.getInstance().getContext()).setSyncLanguage("en");
                        }
                    }
                }
                LogUtil.d(TAG, "startTransfLanguageFile" + " lan: " + lan);
                WriteStreamAppend.append(TAG + "startTransfLanguageFile" + " lan: " + lan);
                // The first entity whose language equals lan supplies the font files; its map
                // entries, in insertion order, fill the parallel lists fileNameList and
                // fileContent, and langIndex 0 marks the font path as active. With no matching
                // entity the lists stay empty.
                for (LanguageEntity languageEntity : entities) {
                    if (lan.equals(languageEntity.language)) {
                        linkedHashMap = languageEntity.file;
                        fileNameList = new ArrayList<>();
                        fileContent = new ArrayList<>();
                        langIndex = 0;
                        for (Map.Entry<String, String> entry : linkedHashMap.entrySet()) {
                            fileNameList.add(entry.getKey());
                            fileContent.add(entry.getValue());
                        }
                        break;
                    }
                }
                // The language command is sent only when there is a file to transfer.
                if (fileNameList.size() > 0) {
                    sendLanguage(lan);
                }
            } else {
                // Without a font config the round uses picture files stored under the app's
                // external files directory, in language/<device type>/<language>.
                WriteStreamAppend.append(TAG, "DataProcessing 字库没文字，从语言图片中获取");
                lan = HardSdk.getInstance().getContext().getResources().getConfiguration().locale.getLanguage();
                FunctionEntity entity = LanguageFileUtils.getInstance(HardSdk.getInstance().getContext()).getFunction(AppArgs.getInstance(HardSdk.getInstance().getContext()).getRealDeviceType());
                String versionNameFit = AppArgs.getInstance(HardSdk.getInstance().getContext()).getRealDeviceType();
                String externalPath = HardSdk.getInstance().getContext().getExternalFilesDir("").getAbsolutePath();
                String languageFilePath = externalPath + File.separator + "language/" + versionNameFit + "/" +
                        lan;
                if (entity != null) {
                    LogUtil.d(TAG, "startTransfLanguageFile" + " lan: " + lan + "funEntity: " + new Gson().toJson(entity));
                    if (entity.function.language != null) {
                        // English replaces the locale language when the map lacks it, maps it to
                        // "0" or to anything but "1", or its folder is missing. If English itself
                        // is mapped to "0", the round ends with 111 before any file is loaded.
                        if (!entity.function.language.containsKey(lan) || "0".equals(entity.function
                                .language.get(lan))) {
                            lan = "en";
                        } else if (!"1".equals(entity.function.language.get(lan))
                                || !FileUtil.isDir(languageFilePath)) {/*不支持更换语言或没找到语言文件夹，传英文*/
                            lan = "en";
                        }
                        if ("en".equals(lan) && "0".equals(entity.function.language.get("en"))) {
                            mIDataCallback.onResult(null, true, 111);
                            return;
                        }
                    }
                }
                String locateVersion = AppArgs.getInstance(HardSdk.getInstance().getContext()).getOdmBraceletVersion();
                LogUtil.d(TAG, " locateVersion: " + locateVersion);
                AppArgs.getInstance(HardSdk.getInstance().getContext()).setSyncLanguage(lan);
                // Rebuilt because lan may have changed above; files are loaded only if the picture
                // config exists for the device type and the folder is present.
                languageFilePath = externalPath + File.separator + "language/" + versionNameFit + "/" + lan;
                if (LanguageFileUtils.getInstance(HardSdk.getInstance().getContext()).getFileLanguagePicture(versionNameFit) != null) {
                    LogUtil.d(TAG, " languageFilePath： " + languageFilePath);
                    if (FileUtil.isDir(languageFilePath)) {
                        fileList = FileUtil.getFileList(languageFilePath);
                        langFilePictureIndex = 0;
                        if (fileList.size() > 0) {
                            sendLanguage(lan);
                        }
                    }
                }
            }
        } else if (langFilePictureIndex == fileList.size()) {/*图片传输完成*/
            isTransWatch = false;
            mIDataCallback.onResult(null, true, 111);
            sendLanguage(lan);
            AppArgs.getInstance(HardSdk.getInstance().getContext()).setSyncPictureState(-1);
            return;
        } else if (langIndex == fileNameList.size()) {/*文件传输完成*/
            AppArgs.getInstance(HardSdk.getInstance().getContext()).setSyncPictureState(-1);
            mIDataCallback.onResult(null, true, 111);
            return;
        }
        // Nothing to send ends the round with 111; the two sends below then find both lists empty
        // and do nothing.
        if (fileNameList.size() == 0 && fileList.size() == 0) {
            AppArgs.getInstance(HardSdk.getInstance().getContext()).setSyncPictureState(-1);
            mIDataCallback.onResult(null, true, 111);
            WriteStreamAppend.append(TAG, " 字库 或者语言图片为 空...");
        }
        // Font files take precedence over pictures. Example with three font files: calls send
        // indices 0, 1 and 2, and the fourth call finds langIndex 3 equal to the list size and
        // reports 111.
        if (fileNameList.size() > 0 && langIndex >= 0 && langIndex < fileNameList.size()) {
            mDataReceiveCallBack.onReceivePictureName(fileNameList.get(langIndex), 0, false, fileContent.get(langIndex));
            langIndex++;
        } else if (fileList.size() > 0 && langFilePictureIndex >= 0 && langFilePictureIndex < fileList.size()) {
            try {
                mDataReceiveCallBack.onReceiveLanguagePicture(fileList.get(langFilePictureIndex).getName(),
                        DigitalTrans.fileToHex(fileList.get(langFilePictureIndex).getAbsolutePath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            langFilePictureIndex++;
        }
    }

    /**
     * Language code last chosen by startTransfLanguageFile; reused by startTransWatch and the
     * finished branch. Until a round picks one it is null, and sendLanguage falls back to
     * Utils.getCurrentLanguage.
     */
    String lan;

    /**
     * Builds command 58 from the language code: an empty code falls back to
     * Utils.getCurrentLanguage, zh becomes zh-Hans, and the hex text is right-padded with '0'
     * characters to 28, that is 14 bytes. Example: a two-letter code gives 4 hex characters plus
     * 24 zeros. A code longer than 14 bytes gets no padding and is not cut.
     */
    void sendLanguage(String lan) {
        if (TextUtils.isEmpty(lan)) {
            lan = Utils.getCurrentLanguage(HardSdk.getInstance().getContext());
        }
        if ("zh".equals(lan)) {
            lan = "zh-Hans";
        }
        String lanHex = DigitalTrans.stringToHex(lan);
        int commendLen = 28 - lanHex.length();
        String zero = "";
        for (int i = 0; i < commendLen; i++) {
            zero += "0";
        }
        String command = DigitalTrans.command("58", lanHex + zero);
        LogUtil.d(TAG, " 切换语言：" + command + "  字符串：" + lanHex);
        HardSdk.getInstance().writeCommand(command);
    }

    /**
     * Set when an exercise header arrives and cleared when the exercise exchange finishes or turns
     * out empty.
     */
    boolean isSyncExercise;

    /**
     * Parses the accumulated sample records of the current exercise into a GPS track and a
     * per-sample heart and step list, then updates that exercise's stored rows. detailSjxData is
     * the BC44 payload: after three skipped bytes, byte 3 is sjx, used below as a per-record time
     * step, and the rest are two-byte descriptors of length and type. Record width is the sum of
     * the descriptor lengths. Example: lengths 1, 2, 4 and 4 give 11 bytes, so records are 22
     * characters wide.
     */
    private void dealWithDetailExciseSjxGps(String data, String detailSjxData) {
        String sssj = detailSjxData.substring(6);
        int sjx = DigitalTrans.hexToInt(sssj.substring(0, 2));
        sssj = sssj.substring(2);
        int len = sssj.length() / 4;
        LogUtil.d(TAG, "sjx: " + sssj);
        int sjxLen = 0;
        LinkedHashMap<Integer, Integer> pairs = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String dd = sssj.substring(i * 4, (i + 1) * 4);
            int len1 = DigitalTrans.hexToInt(dd.substring(0, 2));
            int type = DigitalTrans.hexToInt(dd.substring(2, 4));
            sjxLen += len1;
            // A zero-length descriptor adds nothing and is not recorded; a repeated type keeps its
            // last length, though below only the presence of a type is tested.
            if (len1 > 0) {
                pairs.put(type, len1);
            }
            LogUtil.d(TAG, "sjxLen: " + len1 + " dd: " + dd);
        }
        /*一个包的字节长度*/
        sjxLen = sjxLen * 2;
        LogUtil.d(TAG, " 一个包多少字节长度：" + sjxLen);
        // The exercise start comes from the stored exercise id read as byte-reversed seconds; its
        // formatted time keys the lookup of both existing rows for this account.
        String str = TimeUtil.formatDateTime(1000L * DigitalTrans.hexToInt(DigitalTrans.reverseBytes(MySharedPf.getInstance(HardSdk.getInstance().getContext()).getExerciseId())));
        LogUtil.d(TAG, " dealWithDetailExciseSjxGps 时间：" + str + " 数据项：" + detailSjxData + " dfuData:" + data);
        // Drops the leading two bytes, which in the BC45 accumulator are the first record's
        // number.
        data = data.substring(4, data.length());
        // Trailing characters short of a whole record are ignored; with no nonzero descriptor
        // sjxLen is 0 and this division throws ArithmeticException.
        int length = data.length() / sjxLen;
        float distance = 0f;
        List<OneMinitueData> data1s = new ArrayList<OneMinitueData>();
        ExerciseDetailData exerciseDetailData = SqlHelper.getInstance().getExerciseDetail(HardSdk.getInstance().getAccount(), str);
        ExerciseData exerciseData =
                SqlHelper.getInstance().getExerciseData(HardSdk.getInstance().getAccount(), str);
        List<List<GPSData>> list = new ArrayList<List<GPSData>>();
        List<GPSData> gpsDataList = new ArrayList<>();
        // Start time in seconds; a ParseException leaves it at 0, so sample times become plain
        // offsets.
        long date = 0;
        try {
            date = TimeUtil.parseDateTime(str);
            date = date / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        List<LatLng> latLngList = new ArrayList<>();
        List<Float> altitudeList = new ArrayList<>();
        float altitude = 0;
        int secOffset = 0;
        int lastSecOffset = 0;
        int heart = 0;
        int msgStep = 0;
        int odometer = 0;
        boolean isHaveTimeOffset = false;
        // These values live outside the loop, so a field missing from a record keeps the previous
        // record's value; coordinates start as NaN so no point is made before the first position
        // arrives.
        float longitude = Float.NaN;
        float lat = Float.NaN;
        float wenDu = 0f;
        int lastStepValue = 0;
        // Fields are read in the fixed order of the checks below, each with a fixed width in
        // characters, whatever order or lengths the descriptors list; only the presence of a type
        // decides whether it is read.
        for (int i = 0; i < length; i++) {
            GPSData gpsData = new GPSData();
            String data1 = data.substring(i * sjxLen, (i + 1) * sjxLen);
            int dataIndex = 0;
            // Types 0x11 and 0x24 both write heart; when both are present, 0x24 is read later and
            // wins.
            if (pairs.containsKey(0x11)) {/*心率*/
                String substring = data1.substring(dataIndex, dataIndex + 2);
                heart = DigitalTrans.hexToInt(substring);
                dataIndex += 2;
            }
            // Types 0x21, 0x23 and 0x29 are read and discarded only to advance the position.
            if (pairs.containsKey(0x21)) {
                String substring = data1.substring(dataIndex, dataIndex + 2);
                DigitalTrans.hexToInt(substring);
                dataIndex += 2;
            }
            if (pairs.containsKey(0x22)) {/*时间偏移*/
                String substring = data1.substring(dataIndex, dataIndex + 4);
                secOffset = DigitalTrans.hexToInt(DigitalTrans.reverseBytes(substring));
                dataIndex += 4;
                isHaveTimeOffset = true;
            }
            if (pairs.containsKey(0x23)) {
                String substring = data1.substring(dataIndex, dataIndex + 2);
                DigitalTrans.hexToInt(substring);
                dataIndex += 2;
            }
            if (pairs.containsKey(0x24)) {/*心率*/
                String substring = data1.substring(dataIndex, dataIndex + 2);
                heart = DigitalTrans.hexToInt(substring);
                dataIndex += 2;
            }
            if (pairs.containsKey(0x25)) {/*步数*/
                String substring = data1.substring(dataIndex, dataIndex + 8);
                msgStep = DigitalTrans.hexToInt(DigitalTrans.reverseBytes(substring));
                dataIndex += 8;
            }
            if (pairs.containsKey(0x26)) {/*经度*/
                String substring = data1.substring(dataIndex, dataIndex + 8);
                longitude = hexToUFloat(DigitalTrans.reverseBytes(substring));
                dataIndex += 8;
            }
            if (pairs.containsKey(0x27)) {/*纬度*/
                String substring = data1.substring(dataIndex, dataIndex + 8);
                lat = hexToUFloat(DigitalTrans.reverseBytes(substring));
                dataIndex += 8;
            }
            if (pairs.containsKey(0x28)) {/*距离*/
                String substring = data1.substring(dataIndex, dataIndex + 8);
                odometer = DigitalTrans.hexToInt(DigitalTrans.reverseBytes(substring));
                dataIndex += 8;
            }
            if (pairs.containsKey(0x29)) {
                String substring = data1.substring(dataIndex, dataIndex + 4);
                DigitalTrans.hexToInt(DigitalTrans.reverseBytes(substring));
                dataIndex += 4;
            }
            if (pairs.containsKey(0x2A)) {/*海拔*/
                String substring = data1.substring(dataIndex, dataIndex + 8);
                altitude = hexToUFloat(DigitalTrans.reverseBytes(substring));
                dataIndex += 8;
            }
            // Temperature is the last field, so the position is not advanced; dividing by 256
            // means raw 6784 gives 26.5.
            if (pairs.containsKey(0x2B)) {/*温度*/
                String substring = data1.substring(dataIndex, dataIndex + 4);
                wenDu = DigitalTrans.hexToInt(DigitalTrans.reverseBytes(substring)) / 256f;
            }

            // Seeding with the first record's offset keeps the first point from counting as a time
            // gap.
            if (i == 0) {
                lastSecOffset = secOffset;
            }
            if (!Float.isNaN(longitude) && !Float.isNaN(lat)) {
                gpsData.longitude = longitude;
                gpsData.latitude = lat;

                // Utils.isCheckAltitude judges the value against recently accepted altitudes; a
                // rejected value becomes 0 for this point, and accepted ones enter a window capped
                // at six entries by dropping the oldest.
                if (!Utils.isCheckAltitude(altitudeList, altitude)) {
                    LogUtil.d(TAG, " 过滤掉的海拔值：" + altitude);
                    altitude = 0;
                } else {
                    if (altitudeList.size() > 5) {
                        altitudeList.remove(0);
                    }
                    altitudeList.add(altitude);
                }

                gpsData.altitude = altitude;
                gpsData.temperature = wenDu;
                LatLng latLng = new LatLng(gpsData.latitude, gpsData.longitude);
                gpsData.isRunning = 1;
                /*开始时间加上偏移*/
                gpsData.time = TimeUtil.formatDateTime((date + secOffset) * 1000L);
                /*间隔10秒以上，分段*/
                if ((secOffset - lastSecOffset) >= 10) {
                    // Ten seconds or more since the previous point closes the current segment.
                    // Example: offsets 30 then 42 differ by 12, so the point at 42 opens a new
                    // segment.
                    if (gpsDataList.size() > 0) {
                        list.add(gpsDataList);
                        latLngList.add(latLng);
                    }
                    gpsDataList = new ArrayList<>();
                    latLngList = new ArrayList<>();
                }
                // Speed uses the last four points, passed with sjx to SportUtil.calcSpeed; 0 or
                // NaN is replaced by 0.1 so stored points don't show a zero speed.
                if (latLngList.size() >= 4) {
                    latLngList.remove(0);
                }
                latLngList.add(latLng);
                gpsData.speed = SportUtil.calcSpeed(0, latLngList, sjx);
                if (gpsData.speed == 0 || Float.isNaN(gpsData.speed)) {
                    gpsData.speed = 0.1f;
                }
                gpsDataList.add(gpsData);
                lastSecOffset = secOffset;
            }
            LogUtil.d(TAG, "时间： " + gpsData.time +
                    " longitude:" + longitude + " lat:" + lat +
                    " odmeter: " + odometer + " speed: " + gpsData.speed
                    + " altitude: " + altitude + " temperature: " + wenDu +
                    " heart: " + heart + " step: " + msgStep + " secOffset: " + secOffset);
            // After the last record the open segment is closed; a segment with no points is not
            // added.
            if (i == length - 1) {
                if (gpsDataList.size() > 0) {
                    list.add(gpsDataList);
                }
            }
            // Heart values from 40 to 220 give a detail entry. Its moment is the record's time
            // offset once any record has carried one, else (i + 1) * sjx, so sjx 5 gives 5, 10,
            // 15. Steps are the difference of the cumulative counter from the last kept entry: 100
            // then 130 give 100 and 30.
            if (heart >= 40 && heart <= 220) {
                OneMinitueData oneMinitueData = new OneMinitueData();
                if (isHaveTimeOffset) {
                    oneMinitueData.moment = secOffset;
                } else {
                    oneMinitueData.moment = (i + 1) * sjx;
                }
                oneMinitueData.heart = heart;
                oneMinitueData.step = (msgStep - lastStepValue);
                data1s.add(oneMinitueData);
                lastStepValue = (msgStep);
            }
        }
        // Distance sums the kilometre gaps between consecutive points inside each segment; the
        // first point of a segment is compared with itself, so jumps between segments add nothing,
        // and NaN gaps are skipped.
        if (list.size() > 0) {
            GPSData lastDbData = null;
            GPSData dbData;
            distance = 0;
            try {
                for (int i = 0; i < list.size(); i++) {
                    gpsDataList = list.get(i);
                    boolean isChangeLatLng = true;
                    for (int j = 0; j < gpsDataList.size(); j++) {
                        dbData = gpsDataList.get(j);
                        if (lastDbData == null || isChangeLatLng) {
                            lastDbData = dbData;
                            isChangeLatLng = false;
                        }
                        /*计算距离*/
                        float distanceTmp = (float) SportUtil.getKmDistance(new LatLng(lastDbData.latitude,
                                lastDbData.longitude), new LatLng(dbData.latitude, dbData.longitude));
                        if (!Float.isNaN(distanceTmp)) {
                            distance += distanceTmp;
                        }
                        LogUtil.d(TAG, " distance: " + distance);
                        lastDbData = dbData;
                    }
                }
                exerciseData.latLngs = new Gson().toJson(list);
                LogUtil.d(TAG, " exerciseData.distance: " + distance);
                exerciseData.haveGpsMap = 1;
                // Kilometres become metres in both rows: 0.35 becomes 350.
                exerciseDetailData.distance = exerciseData.distance = distance * 1000;
                LogUtil.d(TAG, "  生成截图 距离：" + exerciseData.distance);
                // A row without a screenshot path gets one named after the exercise date and is
                // posted on EventBus after saving; one that already has a path is only saved.
                if (TextUtils.isEmpty(exerciseData.getScreenShortPath())) {
                    exerciseData.setScreenShortPath(Environment.getExternalStorageDirectory()
                            + "/ruilisport/" + exerciseData.getDate() + ".png");
                    SqlHelper.getInstance().saveExerciseData(exerciseData);
                    EventBus.getDefault().post(exerciseData);
                } else {
                    SqlHelper.getInstance().saveExerciseData(exerciseData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The per-sample list is saved as JSON only when at least one sample had a heart value in
        // range.
        if (data1s.size() > 0) {
            exerciseDetailData.oneMinDetailDataList = new Gson().toJson(data1s);
            SqlHelper.getInstance().saveExerciseDetail(exerciseDetailData);
        }
        // 503 marks the end of detail parsing, and the total goes back to 1 for the next exchange.
        mIDataCallback.onResult(null, true, 503);
        totalExerciseSum = 1;
    }

    /**
     * Reinterprets 32 bits of hex as an IEEE 754 float: BigInteger parses the hex and intValue
     * keeps the low 32 bits, so 3F800000 gives 1.0.
     */
    public static float hexToUFloat(String b) {
        return Float.intBitsToFloat(new BigInteger(b, 16).intValue());
    }

    /**
     * Decodes the BC42 exercise list into one summary row and one detail row per exercise and
     * reports their ids. The payload is a count byte followed by records; each record starts with
     * its length in bytes and its type, and the remaining length − 2 bytes are a run of groups,
     * each a length byte counting itself and the type byte, a type byte and a byte-reversed value.
     */
    private void dealwithAllSport(String data) {
        int allSportCount = DigitalTrans.hexToInt(data.substring(0, 2));
        data = data.substring(2, data.length());
        List<OdmIndexInfo> idList = new ArrayList<>();
        for (int i = 0, off = 0; i < allSportCount; i++) {
            int len = DigitalTrans.hexToInt(data.substring(off + 0, off + 2));
            int type = DigitalTrans.hexToInt(data.substring(off + 2, off + 4));
            int itemLen = DigitalTrans.hexToInt(data.substring(off + 4, off + 6));
            int itemType = DigitalTrans.hexToInt(data.substring(off + 6, off + 8));
            // The four bytes after itemLen and itemType are the exercise start in seconds; the raw
            // hex also serves as the id reported back in OdmIndexInfo.
            String odmid = data.substring(off + 8, off + 16);
            long timeStap = DigitalTrans.hexToInt(DigitalTrans.reverseBytes(odmid));
            String date = TimeUtil.formatDateTime(timeStap * 1000L);
            // off jumps a whole record; valueData is its last len − 2 bytes and so begins with the
            // itemLen, itemType and timestamp bytes read above, which the group loop walks like
            // any other group.
            off = off + len * 2;
            String valueData = data.substring(off - (len - 2) * 2, off);
            LogUtil.d(TAG, "前值：" + data.substring(off - len * 2, off - (len - 2) * 2) + " 时间："
                    + date + " 字段长度：" + len + " 类型：" + type + " 数据项长度：" + itemLen + " 数据项类型：" +
                    itemType + " 有效数据：" + valueData);
            float meter = 0;
            int step = 0;
            int calories = 0;
            int sportTime = 0;
            int groupCount = valueData.length();
            int sleepTime = 0;
            int avgHeart = 0;
            /*每个类型的数据处理，长度包含长度和类型两个字节*/
            int valueOff = 0;
            while (valueOff < groupCount) {
                // Example: a group starting 06 02 is 6 bytes long, so its value is the 4 bytes
                // after the type and valueOff moves 12 characters. A length byte below 2 makes the
                // value substring throw StringIndexOutOfBoundsException.
                int tempLen = DigitalTrans.hexToInt(valueData.substring(valueOff + 0, valueOff + 2)) * 2;
                int tempType = DigitalTrans.hexToInt(valueData.substring(valueOff + 2, valueOff + 4));
                String tempValue = valueData.substring(valueOff + 4, valueOff + tempLen);
                valueOff = valueOff + tempLen;
                switch (tempType) {
                    case 2:/*运动时长 s*/
                        sportTime = DigitalTrans.hexToInt(DigitalTrans.reverseBytes(tempValue));
                        break;
                    case 3:/*公里数 m*/
                        meter = DigitalTrans.hexToInt(DigitalTrans.reverseBytes(tempValue));
                        break;
                    case 4:/*卡路里 卡*/
                        float fl = DigitalTrans.hexToInt(DigitalTrans.reverseBytes(tempValue));
                        calories = (int) fl;
                        break;
                    case 7:/*平均心率bpm*/
                        avgHeart = DigitalTrans.hexToInt(DigitalTrans.reverseBytes(tempValue));
                        break;
                    case 0xd:/*步频*/
                        step = DigitalTrans.hexToInt(DigitalTrans.reverseBytes(tempValue));
                        break;
                    case 0x13://暂停时间
                        sleepTime = DigitalTrans.hexToInt(DigitalTrans.reverseBytes(tempValue));
                        break;
                }
            }
            int type1 = 7;
            LogUtil.d(TAG, " account: " + HardSdk.getInstance().getAccount());
            // An existing row with the same account and start time is updated rather than
            // duplicated.
            ExerciseData exerciseData = SqlHelper.getInstance().getExerciseData(HardSdk.getInstance().getAccount(), date);
            if (null == exerciseData) {
                exerciseData = new ExerciseData();
            }
            exerciseData.setDate(date);
            // Type 0xd is multiplied by the duration in minutes: 150 over 600 seconds gives 1500
            // steps.
            exerciseData.step = (int) (step * sportTime / 60f);
            exerciseData.duration = sportTime;
            exerciseData.haveGpsMap = 0;
            exerciseData.pauseTime = sleepTime;
            exerciseData.avgHeart = avgHeart;
            // A zero distance leaves an existing row's distance as it was.
            if (meter > 0) {
                exerciseData.setDistance(meter);
            }
            // Calories are divided by 1000 with integer division: 45999 is saved as 45.
            exerciseData.setCalories(calories / 1000);
            // Maps the device exercise type to the app's type code; types 7, 8 and 9 also set the
            // row type and merge any stored GPS track through dealGps, type 0x0f keeps 7, and
            // unknown types become 0.
            switch (type) {
                case 4:
                    type1 = 6;
                    break;
                case 5:
                    type1 = 18;
                    break;
                case 6:
                    type1 = 4;
                    break;
                case 7:
                    type1 = 1;
                    exerciseData.type = 1;
                    exerciseData = dealGps(exerciseData, sleepTime);
                    break;
                case 8:
                    type1 = 0;
                    exerciseData.type = 0;
                    exerciseData = dealGps(exerciseData, sleepTime);
                    break;
                case 9:
                    type1 = 3;
                    exerciseData.type = 3;
                    exerciseData = dealGps(exerciseData, sleepTime);
                    break;
                case 0x0a:
                    type1 = 17;
                    break;
                case 0x0b:
                    type1 = 16;
                    break;
                case 0x0c:
                    type1 = 10;
                    break;
                case 0x0d:
                    type1 = 12;
                    break;
                case 0x0e:
                    type1 = 2;
                    break;
                case 0x0f:
                    break;
                case 0x10:
                    type1 = 19;
                    break;
                case 0x11:
                    type1 = 11;
                    break;
                case 0x12:
                    type1 = 20;
                    break;
                default:
                    type1 = 0;
                    break;
            }
            // Each decoded exercise is reported, whatever its type.
            idList.add(new OdmIndexInfo(type, odmid));
            exerciseData.setAccount(HardSdk.getInstance().getAccount());
            exerciseData.setType(type1);
            exerciseData.haveSingleData = 0;
            exerciseData.detailDeviceType = "odm";
            SqlHelper.getInstance().saveExerciseData(exerciseData);
            // The detail row is built fresh from the summary values each time.
            ExerciseDetailData detailData = new ExerciseDetailData();
            detailData.setAccount(HardSdk.getInstance().getAccount());
            detailData.setDate(date);
            detailData.setDistance(exerciseData.distance);
            detailData.duration = sportTime;
            detailData.setCalories(calories / 1000);
            detailData.setType(type1);
            SqlHelper.getInstance().saveExerciseDetail(detailData);
            LogUtil.d(TAG, "锻炼：" + new Gson().toJson(exerciseData));
        }
        // A count of 0 reports 199; otherwise 502 carries the id list.
        if (idList.size() == 0) {
            mIDataCallback.onResult(null, true, 199);
        } else {
            mIDataCallback.onResult(idList, true, 502);
        }
    }

    /**
     * When FunctionUiUtils.isGpsTrack returns false, or a track is already stored, the record is returned
     * unchanged. Any Throwable also returns it unchanged.
     */
    synchronized ExerciseData dealGps(ExerciseData exerciseData, int suspendSec) {
        if (!FunctionUiUtils.isGpsTrack(HardSdk.getInstance().getContext(),
                    AppArgs.getInstance(HardSdk.getInstance().getContext()).getRealDeviceType())) {
            return exerciseData;
        }
        // The track window runs from the start for duration plus pause seconds. Example: 1800
        // seconds plus 120 seconds of pause looks up points up to 32 minutes after the start.
        try {
            String date = exerciseData.date;
            long time = TimeUtil.parseDateTime(date);
            int duration = exerciseData.duration;
            float distance = exerciseData.distance;
            String dateEnd =
                    TimeUtil.formatDateTime(time + duration * 1000 + suspendSec * 1000);
            List<GPSData> gpsData =
                    SqlHelper.getInstance().getGpsData(exerciseData.date, dateEnd);
            // A track is built only when the row has none and points were found.
            if (TextUtils.isEmpty(exerciseData.getLatLngs()) && gpsData.size() > 0) {
                List<List<GPSData>> gpsDatas = new ArrayList<>();
                List<GPSData> gpsData1 = new ArrayList<>();
                int type = 0;
                // Groups consecutive points with isRunning 1 into segments. A run ended by a
                // change is kept only with more than 2 points, while the run still open at the
                // list's end is kept at any size; the point where the flag switches back to 1 goes
                // to the else branch and is not included. Example: flags 1,1,1,0,0,1,1,1 give
                // segments of points 0–2 and 6–7.
                for (int i = 0; i < gpsData.size(); i++) {
                    if (i == 0) {
                        type = gpsData.get(i).isRunning;
                    }
                    if (type == gpsData.get(i).isRunning && type == 1) {
                        gpsData1.add(gpsData.get(i));
                        if (i == gpsData.size() - 1) {
                            if (gpsData1.size() > 0) {
                                gpsDatas.add(gpsData1);
                            }
                        }
                    } else {
                        if (gpsData1.size() > 2) {
                            gpsDatas.add(gpsData1);
                        }
                        gpsData1 = new ArrayList<>();
                    }
                    type = gpsData.get(i).isRunning;
                }
                // If no segment survives, the row is returned as it came.
                if (gpsDatas.size() == 0) {
                    WriteStreamAppend.append(TAG, "gpsData 转换后 的数值大小等于 0");
                    return exerciseData;
                }
                // For anything but riding, type 3 as dealwithAllSport sets it for device type 9,
                // the stored distance is kept and only the track is attached.
                if (exerciseData.type != 3) {
                    /*运动。设置有轨迹 标识位*/
                    WriteStreamAppend.append(TAG, "exerciseData.type != Config.RIDING_TYPE  其他类型锻炼有地图数据");
                    exerciseData.haveGpsMap = 1;
                    exerciseData.distance = distance;
                    exerciseData.setLatLngs(new Gson().toJson(gpsDatas));
                    EventBus.getDefault().post(exerciseData);
                    WriteStreamAppend.append(TAG, " 其他类型锻炼有地图数据：合并结果 " + new Gson().toJson(exerciseData));
                } else {
                    // Riding recomputes distance from the track: each point is converted with
                    // GPSUtil.gps84_To_Gcj02, each segment's metres come from
                    // SportUtil.calcMeterDistance, and the segment sums are added, with NaN
                    // becoming 0.
                    int grroSize = gpsDatas.size();
                    WriteStreamAppend.append(TAG, " 骑行锻炼有地图数据" + " size:" + grroSize);
                    float distance1 = 0;
                    for (int i = 0; i < grroSize; i++) {
                        List<GPSData> gpsData2 = gpsDatas.get(i);
                        List<LatLng> list = new ArrayList<LatLng>();
                        for (GPSData gpsData3 : gpsData2) {
                            double[] doubles = GPSUtil.gps84_To_Gcj02(gpsData3.getLatitude(),
                                    gpsData3.getLongitude());
                            list.add(new LatLng(doubles[0], doubles[1]));
                        }
                        distance1 += SportUtil.calcMeterDistance(1, list);
                    }
                    if (Double.isNaN(distance1)) {
                        distance1 = 0f;
                    }
                    WriteStreamAppend.append(TAG, " 距离：" + distance1);
                    exerciseData.distance = distance1;
                    exerciseData.haveGpsMap = 1;
                    exerciseData.setScreenShortPath(Environment.getExternalStorageDirectory()
                            + "/ruilisport/" + exerciseData.getDate() + ".png");
                    exerciseData.setLatLngs(new Gson().toJson(gpsDatas));
                    EventBus.getDefault().post(exerciseData);
                }
            }
            // Both track branches return the updated object; a ParseException falls through to the
            // final return with the row unchanged.
            return exerciseData;
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            return exerciseData;
        }
        return exerciseData;
    }

    /**
     * Dispatches a command-channel packet by its leading hex. The first matching prefix wins, so a
     * new prefix must sit before any shorter prefix it begins with. Most branches forward a slice
     * of the packet with a fixed code; the 43, 07, 44 and 15 branches assemble multi-packet
     * records and drive the day counters.
     */
    private void dealWithKeyOper(String data) {
        if (data.startsWith("14")) {//屏幕方向设置成功
            mIDataCallback.onResult(null, true, 122);
        } else if (data.startsWith("03")) {
            String style = data.substring(2, 4);
            int styleInt = DigitalTrans.hexToInt(style);
            mIDataCallback.onResult(styleInt, true, 403);
        } else if (data.startsWith("B003")) {
            // Byte 2 other than 02 makes the app write command 08 with fourteen zero bytes; with
            // 02, bytes 3–5 become the factory test code, or a fixed default when the packet is
            // exactly three bytes. 350 is reported in every case.
            if (!"02".equals(data.substring(4, 6))) {
                HardSdk.getInstance().writeCommand(DigitalTrans.command("08", "0000000000000000000000000000"));
            } else {
                if (data.length() >= 12) {
                    AppArgs.getInstance(HardSdk.getInstance().getContext()).setFactoryTestCode(data.substring(6, 12));
                } else {
                    //小于12
                    if (6 == data.length()) {
                        AppArgs.getInstance(HardSdk.getInstance().getContext()).setFactoryTestCode("303030");
                    }
                }
            }
            mIDataCallback.onResult(null, true, 350);

        } else if (data.startsWith("01")) {
            //绑定成功发
            mIDataCallback.onResult(null, true, 6);
        } else if (data.startsWith("43")) {
            // Hourly step detail, one day per record. The F0 packet gives the number of data
            // packets, each contributing bytes 1–14, and the last one completes the record.
            // Example with 3: the first two are appended as currentIndex goes 0 → 2, and the third
            // is appended and parsed.
            LogUtil.d(TAG, "43   dayOffset: " + dayOffset + " sleepDayOffset:" + sleepOffset);
            // The FF 00 packet finishes the current day without data.
            if (data.substring(2, 4).equals("FF") && data.substring(4, 6).equals("00")) {//解析完了。
                stepData = "";
                totalDetailReplayIndex = 0;
                dayOffset++;
                try {
                    // With a sync date more than a day away, dayOffset 1 to 6 reports code 1 with
                    // that number and 7 or more reports 2; otherwise 1 reports code 1 and 2 or
                    // more reports 2.
                    if (Math.abs(DateUtils.daysBetween(TimeUtil.getCurrentDate(), MySharedPf.getInstance(HardSdk.getInstance().getContext()).getSyncDate())) > 1) {
                        if (dayOffset > 6) {
                            mIDataCallback.onResult(null, true, 2);
                        } else {
                            mIDataCallback.onResult(dayOffset, true, 1);
                        }
                    } else {
                        if (dayOffset > 1) {
                            mIDataCallback.onResult(null, true, 2);
                        } else {
                            mIDataCallback.onResult(dayOffset, true, 1);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (data.substring(2, 4).equals("F0")) {
                totalDetailReplayIndex = DigitalTrans.hexToInt(data.substring(4, 6));
                stepData = "";
                currentIndex = 0;
                // A counter left above 6 from an earlier exchange starts again at 0.
                if (dayOffset > 6) {
                    dayOffset = 0;
                }
            } else {
                if (currentIndex != (totalDetailReplayIndex - 1)) {
                    stepData = stepData + data.substring(2, 30);
                    currentIndex++;
                } else {
                    // Only here does a whole record reach dealDetailStepInfo; the same day-limit
                    // rules follow.
                    stepData = stepData + data.substring(2, 30);
                    dealDetailStepInfo(stepData);
                    dayOffset++;
                    try {
                        if (Math.abs(DateUtils.daysBetween(TimeUtil.getCurrentDate(), MySharedPf.getInstance(HardSdk.getInstance().getContext()).getSyncDate())) > 1) {
                            if (dayOffset > 6) {
                                mIDataCallback.onResult(null, true, 2);
                            } else {
                                mIDataCallback.onResult(dayOffset, true, 1);
                            }
                        } else {
                            if (dayOffset > 1) {
                                mIDataCallback.onResult(null, true, 2);
                            } else {
                                mIDataCallback.onResult(dayOffset, true, 1);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (data.startsWith("07")) {
            /*解析计步*/
            LogUtil.d(TAG, "07   dayOffset: " + dayOffset + " sleepDayOffset:" + sleepOffset);
            // A daily summary is two packets: byte 1 of 00 starts the record with bytes 1–14, and
            // 01 adds bytes 1–14 of the second packet and saves it. An 01 packet whose byte 2 is
            // 00 also closes the exchange: dayOffset becomes 1, the DFU buffer is reset and code 7
            // carries 1.
            if (data.substring(2, 4).equals("00")) {//第一条数据。
                stepData = data.substring(2, 30);
            } else if (data.substring(2, 4).equals("01") && data.substring(4, 6)
                    .equals("00")) {//解析完了。
                stepData = stepData + data.substring(2, 30);
                dealWithStepData(stepData);
                dayOffset = 1;
                dfuDLen = 0;
                dfuDatas = "";
                mIDataCallback.onResult(1, true, 7);
            } else if (data.substring(2, 4).equals("01"))
            //中间数据
            {
                // Each further day increments dayOffset and is checked against the same day limits
                // as the 43 handler, with code 7 for a day and 3 at the limit.
                stepData = stepData + data.substring(2, 30);
                dealWithStepData(stepData);
                dayOffset++;
                try {
                    if (Math.abs(DateUtils.daysBetween(TimeUtil.getCurrentDate(), MySharedPf.getInstance(HardSdk.getInstance().getContext()).getSyncDate())) > 1) {
                        if (dayOffset > 6) {
                            // Past the day limit, 3 is reported and today is saved with
                            // MySharedPf.setSyncDate.
                            mIDataCallback.onResult(null, true, 3);
                            MySharedPf.getInstance(HardSdk.getInstance().getContext()).setSyncDate(TimeUtil.getCurrentDate());
                        } else {
                            mIDataCallback.onResult(dayOffset, true, 7);
                        }
                    } else {
                        if (dayOffset > 1) {
                            mIDataCallback.onResult(null, true, 3);
                            MySharedPf.getInstance(HardSdk.getInstance().getContext()).setSyncDate(TimeUtil.getCurrentDate());
                        } else {
                            mIDataCallback.onResult(dayOffset, true, 7);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else if (data.startsWith("44")) {
            LogUtil.d(TAG, "44   dayOffset: " + dayOffset + " sleepDayOffset:" + sleepOffset);
            // Sleep detail counts down: each finished day decrements sleepOffset and reports 8
            // with the days left, and going below 0 reports 4. Example from 1: the first day gives
            // 8 with 0, the next gives 4.
            if (data.substring(2, 4).equals("FF") && data.substring(4, 6).equals("00")) {//睡眠解析完了。
                stepData = "";
                totalDetailReplayIndex = 0;
                sleepOffset--;
                if (sleepOffset < 0) {
                    mIDataCallback.onResult(null, true, 4);
                } else {
                    mIDataCallback.onResult(sleepOffset, true, 8);
                }
            } else if (data.substring(2, 4).equals("F0")) {
                totalDetailReplayIndex = DigitalTrans.hexToInt(data.substring(4, 6));
                stepData = "";
                currentIndex = 0;
                // A counter that has gone negative is reloaded with 6 or 1 by the same date-gap
                // rule as the exercise header.
                if (sleepOffset < 0) {
                    try {
                        if (Math.abs(DateUtils.daysBetween(TimeUtil.getCurrentDate(), MySharedPf.getInstance(HardSdk.getInstance().getContext()).getSyncDate())) > 1) {
                            sleepOffset = 0x6;
                        } else {
                            sleepOffset = 0x1;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Same F0 packet counting as the step detail branch.
                if (currentIndex != (totalDetailReplayIndex - 1)) {
                    stepData = stepData + data.substring(2, 30);
                    currentIndex++;
                } else {
                    stepData = stepData + data.substring(2, 30);
                    dealDetailSleepInfo(stepData);
                    sleepOffset--;
                    if (sleepOffset < 0) {
                        mIDataCallback.onResult(null, true, 4);
                    } else {
                        mIDataCallback.onResult(sleepOffset, true, 8);
                    }
                }
            }
        } else if (data.startsWith("87") || data.startsWith("84") || data.startsWith("81")) {
            //日常计步返回。发送指令给最终的app
            mIDataCallback.onResult(null, true, 200);
        } else if (data.startsWith("03")) {
            String style = data.substring(2, 4);
            int styleInt = DigitalTrans.hexToInt(style);
            mIDataCallback.onResult(styleInt, true, 403);
        } else if (data.startsWith("15")) {//心率数据
            // Heart history: the 00 packet sets the packet total and currentIndex 1, since it
            // counts as the first packet, and data packets add bytes 2–14. Example with 4: two
            // data packets are appended and the third is appended and parsed, then 14 is reported.
            // The FF 00 packet also reports 14.
            if (data.substring(2, 4).equals("FF") && data.substring(4, 6).equals("00")) {//心率解析完了
                stepData = "";
                mIDataCallback.onResult(null, true, 14);
            } else if (data.substring(2, 4).equals("00")) {//第一条数据
                totalDetailReplayIndex = DigitalTrans.hexToInt(data.substring(4, 6));
                stepData = "";
                currentIndex = 1;
            } else//中间数据
            {
                if (currentIndex != (totalDetailReplayIndex - 1)) {
                    stepData = stepData + data.substring(4, 30);
                    currentIndex++;
                } else {
                    stepData = stepData + data.substring(4, 30);
                    dealDetailHeartInfo(stepData);
                    mIDataCallback.onResult(null, true, 14);
                }
            }
        } else if (data.startsWith("13")) {
        } else if (data.startsWith("23") || data.startsWith("A3")) {//实时心率回复。。
            mIDataCallback.onResult(null, true, 90);
        } else if (data.startsWith("27") | data.startsWith("A7")) {
            mIDataCallback.onResult(null, true, 89);
        } else if (data.startsWith("69")) {//实时心率数据。。
            // Real-time heart values arrive with subtype 01, 02 or 03; byte 3 is the rate, and
            // byte 2 of 0 passes source 7 to the listener, any other value 5.
            if (data.substring(2, 4).equals("01")
                    || data.substring(2, 4).equals("02")
                    || data.substring(2, 4).equals("03")) {
                String rateHex = data.substring(6, 8);
                int realHeart = DigitalTrans.hexToInt(rateHex);
                int type = DigitalTrans.hexToInt(data.substring(4, 6));
                LogUtil.d(TAG, "心率：" + realHeart);
                if (type == 0) {//正常测量心率
                    mIHeartRateListener.onHeartRateChange(realHeart, 7);
                } else {//滑动测量心率
                    mIHeartRateListener.onHeartRateChange(realHeart, 5);
                }
            }
        } else if (data.startsWith("1101")) {//设置用户信息
            mIDataCallback.onResult(null, true, 39);
        } else if (data.startsWith("0202")) {
            //屏幕方向设置成功
            mIDataCallback.onResult(null, true, 122);
        } else if (data.startsWith("0201")) {
            mIDataCallback.onResult(null, true, 123);
        } else if (data.startsWith("0203")) {
            mIDataCallback.onResult(null, true, 124);
        } else if (data.startsWith("74")) {//运动模式返回
            ExerciseMode exerciseMode = new ExerciseMode();
            exerciseMode.type = 3;
            int status = DigitalTrans.hexToInt(data.substring(2, 4));
            exerciseMode.status = status;
            int writeCode = 0;
            // Status 0 maps to 135 and 1 to 140; status 2 gives 138 when byte 3 is nonzero and 141
            // otherwise. Any other status reports code 0.
            switch (status) {
                case 0:
                    writeCode = 135;
                    break;
                case 1:
                    writeCode = 140;
                    break;
                case 2:
                    int whatStatus = DigitalTrans.hexToInt(data.substring(6,
                            8));
                    if (whatStatus > 0) {
                        writeCode = 138;
                    } else {
                        writeCode = 141;
                    }
                    break;
            }
            mIDataCallback.onResult(exerciseMode, true, writeCode);

        } else if (data.startsWith("1D")) {
            //久坐
            int result = DigitalTrans.hexToInt(data.substring(2, 4));
            mIDataCallback.onResult(result, true, 120);
        } else if (data.startsWith("57")) {
            /*获取表名称*/
            String nameHex = data.substring(2, data.length() - 2);
            // The name runs up to the first 00 in the hex text, which can start mid-byte; an
            // odd-length cut gets a 0 added back. Example: 30 05 00 is cut at index 1 to 3,
            // restored to 30. A name with no 00 makes substring throw
            // StringIndexOutOfBoundsException.
            String name = nameHex.substring(0, nameHex.indexOf("00"));
            if (name.length() % 2 == 1) {
                name += "0";
            }
            String content = DigitalTrans.hexToString(name, 2);
            mIDataCallback.onResult(content, true, 115);
            LogUtil.d(TAG, " 设备名：" + content);
        } else if (data.startsWith("D7")) {/*未设定表名称*/
            LogUtil.d(TAG, " 未获取到设备名。。。。");
            mIDataCallback.onResult(null, true, 115);
        } else if (data.startsWith("1A")) {
            LogUtil.d(TAG, " 天气。。。。");
            mIDataCallback.onResult(null, true, 88);
        } else if (data.startsWith("2A")) {
            LogUtil.d(TAG, " 表盘。。。。");
            // Byte 2 is the active watch id, stored as a number and reported as two hex
            // characters.
            WatchCenterUtil.currentWatchId = DigitalTrans.hexToInt(data.substring(4, 6));
            mIDataCallback.onResult(data.substring(4, 6), true, 117);
        } else if (data.startsWith("2101")) {
            // Goals are three-byte byte-reversed values; the length goal uses integer division by
            // 1000, so 5500 is stored as 5. The report carries byte 2 as hex.
            int step = DigitalTrans.hexToInt(DigitalTrans.reverseBytes(data.substring(4, 10)));
            int cal = DigitalTrans.hexToInt(DigitalTrans.reverseBytes(data.substring(10, 16)));
            int changdu = DigitalTrans.hexToInt(DigitalTrans.reverseBytes(data.substring(16, 22)));
            changdu = changdu / 1000;
            AppArgs.getInstance(HardSdk.getInstance().getContext()).getStepGoal();
            AppArgs.getInstance(HardSdk.getInstance().getContext()).setStepGoal(step);
            AppArgs.getInstance(HardSdk.getInstance().getContext()).setCaloriesGoal(cal);
            AppArgs.getInstance(HardSdk.getInstance().getContext()).setDistanceGoal(changdu);
            mIDataCallback.onResult(data.substring(4, 6), true, 300);
        } else if (data.startsWith("1601")) {
            mIDataCallback.onResult(data.substring(4, 6), true, 301);
        } else if (data.startsWith("26")) {
            // Here and in several branches below, the packet minus its first and last byte is
            // passed on unchanged.
            mIDataCallback.onResult(data.substring(2, data.length() - 2), true, 303);
        } else if (data.startsWith("1F01")) {
            mIDataCallback.onResult(data.substring(4, 6), true, 302);
        } else if (data.startsWith("1901")) {
            // Byte 3 of 01 sets the weather unit flag to true; any other value sets it to false.
            AppArgs.getInstance(HardSdk.getInstance().getContext()).setWeatherUnit("01".equals(data.substring(6, 8)));
            mIDataCallback.onResult(data.substring(4, 6), true, 305);
        } else if (data.startsWith("0501")) {
            mIDataCallback.onResult(data.substring(4, 8), true, 306);
        } else if (data.startsWith("0601")) {
            mIDataCallback.onResult(data.substring(4, 14), true, 313);
        } else if (data.startsWith("77")) {
            mIDataCallback.onResult(null, true, 307);
        } else if (data.startsWith("24")) {
            mIDataCallback.onResult(data.substring(2, data.length() - 2), true, 309);
        } else if (data.startsWith("A4")) {
            mIDataCallback.onResult(data.substring(2, data.length() - 2), true, 309);
        } else if (data.startsWith("28")) {
            mIDataCallback.onResult(data.substring(2, data.length() - 2), true, 310);
        } else if (data.startsWith("A8")) {
            mIDataCallback.onResult(data.substring(2, data.length() - 2), true, 310);
        } else if (data.startsWith("59")) {
            mIDataCallback.onResult(data.substring(2, 20), true, 315);
        } else if (data.startsWith("5A")) {
            mIDataCallback.onResult(data.substring(2, 20), true, 318);
        } else if (data.startsWith("5C")) {
            mIDataCallback.onResult(data.substring(2, 18), true, 316);
        } else if (data.startsWith("5D")) {
        } else if (data.startsWith("61")) {
            mIDataCallback.onResult(data.substring(2), true, 304);
        } else if (data.startsWith("5E")) {
            mIDataCallback.onResult(data.substring(2, 10), true, 321);
        } else if (data.startsWith("DE")) {
            mIDataCallback.onResult(data.substring(2, 10), true, 321);
        } else if (data.startsWith("5F")) {
            mIDataCallback.onResult(data.substring(2, 10), true, 319);
        } else if (data.startsWith("50")) {
            mIDataCallback.onResult(null, true, 333);
        } else if (data.startsWith("A1EE")) {
            // The A1EE reply is forwarded whole with the success flag false.
            mIDataCallback.onResult(data, false, 300);
        } else if (data.startsWith("91")) {
            mIDataCallback.onResult(data.substring(2), true, 334);
        } else if (data.startsWith("90")) {
            mIDataCallback.onResult(data.substring(2), true, 335);
        } else if (data.startsWith("60")) {
            mIDataCallback.onResult(data.substring(2), true, 353);
        } else if (data.startsWith("E0")) {
            mIDataCallback.onResult(data.substring(2), true, 353);
        } else if (data.startsWith("0A")) {
            mIDataCallback.onResult(data.substring(2), true, 354);
        } else if (data.startsWith("E0")) {
            mIDataCallback.onResult(data.substring(2), true, 354);
        } else if (data.startsWith("63")) {
            mIDataCallback.onResult(data.substring(2), true, 355);
        } else if (data.startsWith("E3")) {
            mIDataCallback.onResult(data.substring(2), true, 355);
        }
    }

    /**
     * Expands a heart history record into readings five minutes apart. The first four bytes are a
     * byte-reversed timestamp with the zone offset subtracted; each following byte is one reading.
     */
    private void dealDetailHeartInfo(String detailHeartData) {
        long t = (DigitalTrans.hexToInt(DigitalTrans.reverseBytes(detailHeartData.substring(0, 8))) - TimeUtil.getZoneOffset());
        String tStamp = TimeUtil.formatDateTime(t * 1000L);
        LogUtil.d(TAG, " 时间戳：" + detailHeartData.substring(0, 8) + " timeStap: " + tStamp);

        detailHeartData = detailHeartData.substring(8, detailHeartData.length());
        int count = detailHeartData.length() / 2;
        List<HeartRateModel> undateHeartRateModels = new ArrayList<>();
        List<BloodOxygen> bloodOxygenList = new ArrayList<>();
        List<BloodPressure> bloodPressureOption = new ArrayList<>();
        // Height, weight, sex and age feed HeartRateAdditional, whose b(), a() and c() fill the
        // systolic, diastolic and oxygen fields when the device supports them. Age is the current
        // year minus the birth year, with a stored default when none is saved.
        int heightCm = Utils.getCmHeight(HardSdk.getInstance().getContext());
        int weightKg = Utils.getKgWeight(HardSdk.getInstance().getContext());
        String birth = AppArgs.getInstance(HardSdk.getInstance().getContext()).getString("birth",
                "1995-02-01");
        String[] births = birth.split("-");
        int age = Calendar.getInstance().get(Calendar.YEAR) -
                Integer.valueOf(births[0]);
        boolean isHeartOxygen = FunctionUiUtils.isBloodOxygen(HardSdk.getInstance().getContext(),
                AppArgs.getInstance(HardSdk.getInstance().getContext()).getRealDeviceType());
        boolean isHeartBloodPressure = FunctionUiUtils.isBloodPressure(HardSdk.getInstance().getContext(),
                AppArgs.getInstance(HardSdk.getInstance().getContext()).getRealDeviceType());
        // Any stored sex other than the default value maps to 1.
        int sex = AppArgs.getInstance(HardSdk.getInstance().getContext()).getString("sex", "男").equals("男") ? 0 : 1;
        int timeOut = 0;
        for (int i = 0; i < count; i++) {
            int currentRateByte = DigitalTrans.hexToInt(detailHeartData.substring(i * 2, (i + 1) * 2));
            // Readings outside 40 to 220 are skipped but still advance the clock by five minutes,
            // so slot 3 is 15 minutes after the start whatever came before it.
            if (currentRateByte >= 40 && currentRateByte <= 220) {
                long momentTime = 0;
                String onedateTime = TimeUtil.addMinutes(tStamp, timeOut);
                try {
                    momentTime = TimeUtil.parseDateTime(onedateTime);
                    // The first valid reading later than now stops the whole loop, dropping the
                    // rest of the record; a ParseException leaves momentTime 0 and the reading is
                    // kept.
                    if (momentTime > System.currentTimeMillis()) {
                        break;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                HeartRateModel heartRateModel = new HeartRateModel();
                heartRateModel.currentRate = currentRateByte;
                heartRateModel.testMomentTime = onedateTime;
                heartRateModel.account = HardSdk.getInstance().getAccount();
                heartRateModel.currentRate = currentRateByte;
                undateHeartRateModels.add(heartRateModel);
                if (isHeartBloodPressure || isHeartOxygen) {
                    HeartRateAdditional heartRateAdditional = new HeartRateAdditional(
                            momentTime / 1000, currentRateByte, heightCm, weightKg, sex, age);
                    if (isHeartBloodPressure) {
                        BloodPressure bloodPressure = new BloodPressure();
                        bloodPressure.systolicPressure = heartRateAdditional.b();
                        bloodPressure.diastolicPressure = heartRateAdditional.a();
                        bloodPressure.testMomentTime = onedateTime;
                        bloodPressure.account = HardSdk.getInstance().getAccount();
                        bloodPressureOption.add(bloodPressure);
                    }
                    if (isHeartOxygen) {
                        BloodOxygen bloodOxygen = new BloodOxygen();
                        bloodOxygen.oxygen = heartRateAdditional.c();
                        bloodOxygen.testMomentTime = onedateTime;
                        bloodOxygen.account = HardSdk.getInstance().getAccount();
                        bloodOxygenList.add(bloodOxygen);
                    }
                }
            }
            /*每个心率值间隔5分钟*/
            timeOut += 5;
        }
        // Each list is saved even when empty.
        SqlHelper.getInstance().saveHeartRates(undateHeartRateModels);
        SqlHelper.getInstance().saveBloodOxygens(bloodOxygenList);
        SqlHelper.getInstance().saveBloodPressures(bloodPressureOption);
    }

    /**
     * Saves one day's step summary from two 14-byte halves; a zero field in characters 4–10 means
     * no record and nothing is saved.
     */
    private void dealWithStepData(String stepData) {
        String data =
                stepData.substring(4, 10);
        if (data.equals("000000")) {
            return;
        }
        // Byte 1 is read with Integer.valueOf as decimal digits, giving the number of days before
        // today: 01 is yesterday, 10 is ten days back, and a pair containing A–F throws
        // NumberFormatException.
        int dex = Integer.valueOf(stepData.substring(2, 4));
        Log.i(TAG, " dealWithStepData: " + stepData + " dex: " + dex + " getCurrentDate: " + TimeUtil.getCurrentDate());
        String date = TimeUtil.getDateBefore(TimeUtil.getCurrentDate(),
                dex);
        String dayStep = stepData.substring(0, 28);
        int step = DigitalTrans.hexToInt(dayStep.substring(10, 16));
        int calory = DigitalTrans.hexToInt(dayStep.substring(22, 28));
        // A day with zero steps and calories is skipped unless it is today, where the listener is
        // told zero and the row is still saved.
        if (step == 0 && calory == 0) {
            if (!date.equals(TimeUtil.getCurrentDate())) {
                return;
            } else {
                mIStepListener.onStepChange(step, 0, calory / 1000);
            }
        }
        String sportStep = stepData.substring(28, 56);
        LogUtil.d(TAG, " 距离：" + sportStep.substring(10, 16));
        // Distance is divided by 1000 into a float: 2500 becomes 2.5.
        float kmCount = DigitalTrans.hexToInt(sportStep.substring(10, 16)) / 1000f;
        int sportTimeCount = DigitalTrans.hexToInt(sportStep.substring(16, 20));
        int sleepTime = DigitalTrans.hexToInt(sportStep.substring(20, 24));
        LogUtil.d(TAG, "运动 日期date: " + date +
                " step: " + step + " calo: " + calory + " dis: " + kmCount +
                " sportTime:" + sportTimeCount + " 睡眠时间：" + sleepTime);
        WriteStreamAppend.append(TAG + " 运动 日期date: " + date +
                " step: " + step + " calo: " + calory + " dis: " + kmCount +
                " sportTime:" + sportTimeCount + " 睡眠时间：" + sleepTime);
        StepInfos stepInfos = SqlHelper.getInstance().getStepInfos(HardSdk.getInstance().getAccount(),
                date);
        stepInfos.setAccount(HardSdk.getInstance().getAccount());
        stepInfos.setDates(date);
        stepInfos.setStep(step);
        stepInfos.sportDuration = sportTimeCount;
        stepInfos.setDistance(kmCount);
        stepInfos.setCalories(calory / 1000);
        stepInfos.setUpLoad(0);
        SqlHelper.getInstance().saveStepInfos(stepInfos);
        // Only today's figures go to the step listener.
        if (date.equals(TimeUtil.getCurrentDate())) {
            mIStepListener.onStepChange(step, kmCount, calory / 1000);
        }
    }

    /**
     * Packet total announced by the F0 packet or the first heart packet; shared by the 43, 44 and
     * 15 handlers.
     */
    int totalDetailReplayIndex = 0;
    /**
     * Packets received so far in the current multi-packet record.
     */
    int currentIndex = 0;
    /**
     * Hex text of the record being assembled; shared by the same handlers and cleared at their
     * start and end packets.
     */
    String stepData = "";

    /**
     * Builds hourly step totals for one day from 14-byte entries; the first three bytes are read
     * as YYMMDD digits and prefixed with 20.
     */
    private void dealDetailStepInfo(String detailStepData) {
        String data = detailStepData.substring(0, 6);
        String date = "20" + data.substring(0, 2)
                + "-" + data.substring(2, 4)
                + "-" + data.substring(4, 6);
        StepInfos stepHourInfo = SqlHelper.getInstance().getStepInfos(HardSdk.getInstance().getAccount(),
                date);
        int count = detailStepData.length() / 28;
        LinkedHashMap<Integer, Integer> stepHourMap = new LinkedHashMap<>();
        int stepSum = 0;
        int daySum = 0;
        for (int i = 0; i < count; i++) {
            String stepDatas = detailStepData.substring(0, 28);
            detailStepData = detailStepData.substring(28, detailStepData.length());
            stepDatas = stepDatas.substring(6, stepDatas.length());
            // Each entry's first byte after the date is a quarter-hour slot; index / 4 * 60 turns
            // it into the minute its hour starts, so slot 37 becomes 540.
            int index = DigitalTrans.hexToInt(stepDatas.substring(0, 2));
            int endIndex = DigitalTrans.hexToInt(stepDatas.substring(2, 4));
            int step = DigitalTrans.hexToInt(DigitalTrans.reverseBytes(stepDatas.substring(10, 14)));
            LogUtil.d(TAG, "index: " + index + " end:" + endIndex + " 步数：" + step + " shuju:" + stepDatas.substring(10, 14));
            index = index / 4 * 60;
            // Entries in the same hour as the previous key add up; a new hour starts a fresh sum,
            // while the day total adds every entry.
            if (stepHourMap.containsKey(index)) {
                stepSum += step;
            } else {
                stepSum = step;
            }
            stepHourMap.put(index, stepSum);
            daySum += step;
        }
        Gson gson = new Gson();
        stepHourInfo.setAccount(HardSdk.getInstance().getAccount());
        stepHourInfo.setDates(date);
        stepHourInfo.setStep(daySum);
        stepHourInfo.setStepOneHourInfo(stepHourMap);
        SqlHelper.getInstance().saveStepInfos(stepHourInfo);
        LogUtil.d(TAG, "stepHourMap: " + gson.toJson(stepHourInfo));
    }

    /**
     * Computes one night's sleep stages by joining yesterday's raw sleep text with today's, so a
     * night that began the evening before can be read whole.
     */
    private void dealDetailSleepInfo(String detailSleepData) {
        String data = detailSleepData.substring(0, 6);
        String date = "20" + data.substring(0, 2)
                + "-" + data.substring(2, 4)
                + "-" + data.substring(4, 6);
        String yestodaySleep = SqlHelper.getSleepRaw(TimeUtil.getDateBefore(date, 1));
        LogUtil.d(TAG, "新睡眠数据日期：" + date + " 数据：" + detailSleepData);
        LogUtil.d(TAG, "昨日数据：" + TimeUtil.getDateBefore(date, 1) + " 数据：" + yestodaySleep);
        if (TimeUtil.getCurrentDate().equals(date)) {
            MySharedPf.getInstance(HardSdk.getInstance().getContext()).setSleepDate(TimeUtil.getCurrentDate());
        }
        List<Integer> sleepStatusArrayList = new ArrayList<>();
        List<Integer> sleepDurationList = new ArrayList<>();
        List<Integer> timePointArrayList = new ArrayList<>();
        boolean isStartSleep = false;
        boolean finished = false;

        int deepSleepTime = 0;
        /*两条数据拼接在一起。24-72.0-24 根据头尾的进行闹钟定位*/
        String mergedSleepData = yestodaySleep + detailSleepData;
        // Each entry is 14 bytes: three date bytes, a quarter-hour slot, an end byte, one skipped
        // byte, status, duration in minutes and quality.
        int sleepCount = mergedSleepData.length() / 28;
        LogUtil.d(TAG, "合并后：" + mergedSleepData);
        WriteStreamAppend.append(TAG, "合并睡眠" + mergedSleepData);
        // Today's raw text is saved first so the next day's call can merge it, even if this call
        // returns early.
        SqlHelper.saveSleepRaw(date, detailSleepData);
        /*从后往前找入睡起始点*/
        int sleepStart = 0;
        // Searches backward for a sleep start: status 1 with slot above 72 or below 24, slots
        // being quarter hours, so 72 is 18:00 and 24 is 06:00.
        for (int i = sleepCount - 1; i >= 0; i--) {
            String currentSleepData = mergedSleepData.substring(i * 28, (i + 1) * 28);
            currentSleepData = currentSleepData.substring(6, currentSleepData.length());
            int sleepTime0 = DigitalTrans.hexToInt(currentSleepData.substring(0, 2));
            int sleepStatus0 = DigitalTrans.hexToInt(currentSleepData.substring(6, 8));
            if (sleepStatus0 == 1
                    && (sleepTime0 > 72 || sleepTime0 < 24)) {
                String yyMMdd = mergedSleepData.substring(i * 28, i * 28 + 6);
                String date1 = "20" + yyMMdd.substring(0, 2)
                        + "-" + yyMMdd.substring(2, 4)
                        + "-" + yyMMdd.substring(4, 6);
                // Today's starts after 18:00 are skipped; a start dated another day and before
                // 18:00 ends the method without saving, and otherwise the first match found is
                // used.
                if (!date1.equals(date) || sleepTime0 <= 72) {
                    if (!date1.equals(date) && sleepTime0 < 72) {
                        LogUtil.d(TAG, " 当天 睡眠日期：" + date + " yyMMdd_Y: " + yyMMdd + " 此为前一天的睡眠，结束");
                        return;
                    }
                    sleepStart = i;
                    break;
                }
            }
        }

        int totalSleepTime = 0;
        int soberTime = 0;
        for (int i = sleepStart; i < sleepCount; i++) {
            String currentSleepData = mergedSleepData.substring(i * 28, (i + 1) * 28);
            currentSleepData = currentSleepData.substring(6, currentSleepData.length());
            int sleepTime = DigitalTrans.hexToInt(currentSleepData.substring(0, 2));
            int end = DigitalTrans.hexToInt(currentSleepData.substring(2, 4));
            int sleepStatus = DigitalTrans.hexToInt(currentSleepData.substring(6, 8));
            int sleepDuration = DigitalTrans.hexToInt(currentSleepData.substring(8, 10));
            int sleepQulity = DigitalTrans.hexToInt(currentSleepData.substring(10, 12));
            // Example: slot 90 with duration 10 gives hour 22, minute 30, sleepMinute 1350 and
            // timePoint 1360, the end minute of that entry.
            int hour = sleepTime / 4;
            int case1 = sleepTime % 4 * 15;
            int sleepMinute = hour * 60 + case1;
            int timePoint = sleepMinute + sleepDuration;
            String en = hour + " 时 :"
                    + (case1 + sleepDuration) + " 分";
            LogUtil.d(TAG, "DEF:" + currentSleepData.substring(0, 6) +
                    " index: " + sleepTime + " end:" + end +
                    " 睡眠类型：" + sleepStatus + " sleepTime:" + sleepDuration
                    + " 睡眠质量：" + sleepQulity + " 结束时刻：" + en);
            // A start entry resets the lists and takes its slot start plus 15 as its end point.
            // The date test reads the first merged entry's date, not this entry's.
            if (sleepStatus == 1 && (sleepTime > 72 || sleepTime < 24)) {
                String yyMMdd = mergedSleepData.substring(0, 6);
                String date1 = "20" + yyMMdd.substring(0, 2)
                        + "-" + yyMMdd.substring(2, 4)
                        + "-" + yyMMdd.substring(4, 6);
                LogUtil.d(TAG, " 睡眠日期：" + date1 + " yyMMdd_Y: " + yyMMdd);
                if (date1.equals(date) && sleepTime > 72) {
                    return;
                }
                /*进入睡眠，替代开始睡眠数据*/
                timePoint = sleepMinute + 15;
                LogUtil.d(TAG, "开始睡眠: " + hour + " 时 :"
                        + (case1 + (15 - sleepDuration)) + " 分 endPoint:" + timePoint);
                timePointArrayList = new ArrayList<>();
                sleepStatusArrayList = new ArrayList<>();
                sleepDurationList = new ArrayList<>();
                isStartSleep = true;
            } else if (sleepStatus == 2) {
                LogUtil.d(TAG, "结束睡眠" + hour + " 时 :"
                        + (case1 + sleepDuration) + " 分");
                WriteStreamAppend.append(TAG, "结束睡眠" + hour + " 时 :"
                        + (case1 + sleepDuration) + " 分");
                if (isStartSleep) {
                    finished = true;
                }
            }
            // While asleep, each entry adds its duration, its end minute wrapped to 0–1439, and a
            // stage: quality above 0x7f is stage 2 and counts as awake time, above 0x32 stage 1,
            // otherwise stage 0 and deep time.
            if (isStartSleep) {
                sleepDurationList.add(sleepDuration);
                int sleepTimePoint = timePoint % 1440;
                timePointArrayList.add(sleepTimePoint);
                if (sleepQulity > 0x7f) {//清醒
                    sleepStatusArrayList.add(2);
                    soberTime += sleepDuration;
                } else if (sleepQulity > 0x32) {//浅睡
                    sleepStatusArrayList.add(1);
                } else {//深睡
                    deepSleepTime = deepSleepTime + sleepDuration;
                    sleepStatusArrayList.add(0);
                }
            }
            // A status 2 entry is still recorded before sleep stops.
            isStartSleep = sleepStatus == 2 ? false : isStartSleep;
            if (finished) {
                break;
            }
        }
        WriteStreamAppend.append(TAG, "timePointArray:" + new Gson().toJson(timePointArrayList + " dura:" + new Gson().toJson(sleepDurationList)) + " ");
        // No start found means nothing is saved.
        if (timePointArrayList.size() == 0) {
            return;
        }
        /*末尾时刻减掉第一条的开始时刻（第一条结束时刻减去其时长），得到总的睡眠时长*/
        totalSleepTime = timePointArrayList.get(timePointArrayList.size() - 1)
                - (timePointArrayList.get(0) - sleepDurationList.get(0));
        // Total is last end minus first start, wrapped past midnight: a first end of 1365 with 15
        // minutes starts at 1350, and a last end of 420 gives −930 + 1440 = 510.
        if (totalSleepTime < 0) {
            totalSleepTime = totalSleepTime + 1440;
        }
        // Light time is what remains after deep and awake time.
        int lightSleepTime = totalSleepTime - deepSleepTime - soberTime;

        correctSleepArray(date, sleepStatusArrayList, sleepDurationList, timePointArrayList,
                totalSleepTime, lightSleepTime, deepSleepTime);
    }

    public void setHeartRateListener(IHeartRateListener mIHeartRateListener) {
        this.mIHeartRateListener = mIHeartRateListener;
    }

    public void setBloodPressureListener(IBloodPressureListener mIBloodPressureListener) {
        this.mIBloodPressureListener = mIBloodPressureListener;
    }

    public void setStepListener(IStepListener mIStepListener) {
        this.mIStepListener = mIStepListener;
    }

    public void setSleepListener(ISleepListener mISleepListener) {
        this.mISleepListener = mISleepListener;
    }

    /**
     * Must be set before the first packet, as most branches call mIDataCallback directly.
     */
    public void setDataCallback(IDataCallback mIDataCallback) {
        this.mIDataCallback = mIDataCallback;
    }

    /**
     * Merges runs of equal stage into single blocks and saves one SleepModel when the total is
     * positive. For each run the stored time is the first end point plus the merged duration minus
     * the first duration, the end minute of the whole run. Example: stages 0, 0 ending at 100 and
     * 115 with 15 minutes each become one 30-minute block at 115.
     */
    void correctSleepArray(String date, List<Integer> sleepStatusList, List<Integer> sleepDurationList, List<Integer> timePointArrayList, int allSleepTime, int lightTime, int deepTime) {
        List<Integer> sleepStartTimeList = new ArrayList<>();
        List<Integer> statusTypes = new ArrayList<>();
        List<Integer> sleepDurationLists = new ArrayList<>();
        for (int i = 0; i < sleepStatusList.size(); ) {//合并相邻同状态的睡眠时长
            int duration = sleepDurationList.get(i);
            int status = sleepStatusList.get(i);
            int merged = 0;
            for (int j = i + 1; j < sleepStatusList.size() && status == sleepStatusList.get(j); j++) {
                duration = duration + sleepDurationList.get(j);
                merged++;
            }
            statusTypes.add(status);
            sleepDurationLists.add(duration);
            sleepStartTimeList.add(((timePointArrayList.get(i) + duration - sleepDurationList.get(i)) % 1440));
            i = i + merged + 1;
        }

        int duration[] = new int[sleepDurationLists.size()];
        int sleepTimeList[] = new int[sleepDurationLists.size()];
        int startToSleepList[] = new int[sleepDurationLists.size()];
        for (int m = 0; m < duration.length; m++) {
            sleepTimeList[m] = statusTypes.get(m);
            duration[m] = sleepDurationLists.get(m);
            startToSleepList[m] = sleepStartTimeList.get(m);
        }
        // A total of zero or less saves nothing.
        if (allSleepTime > 0) {
            List<SleepModel> undateSleepModels = new ArrayList<>();
            SleepModel sleepModel = new SleepModel();
            sleepModel.account = HardSdk.getInstance().getAccount();
            sleepModel.duraionTimeArray = duration;
            sleepModel.sleepStatusArray = sleepTimeList;
            sleepModel.timePointArray = startToSleepList;
            sleepModel.deepTime = deepTime;
            sleepModel.lightTime = lightTime;
            sleepModel.totalTime = allSleepTime;
            // Awake time is derived and equals the awake minutes counted in dealDetailSleepInfo,
            // since light time was computed as the remainder.
            sleepModel.soberTime = allSleepTime - deepTime - lightTime;
            sleepModel.date = date;
            undateSleepModels.add(sleepModel);
            SqlHelper.getInstance().saveSleepModels(undateSleepModels);

            LogUtil.d(TAG, " 睡眠：" + new Gson().toJson(sleepModel));
        }
    }

    /**
     * The object passed here receives the DFU-channel packets and the files handed on by the
     * transfer branches.
     */
    public void setDataReceiveCallBack(WriteCommand mDataReceiveCallBack) {
        this.mDataReceiveCallBack = mDataReceiveCallBack;
    }

    /**
     * Parallel lists of font file names and contents for the current round; the same index picks
     * both.
     */
    List<String> fileNameList = new ArrayList<>();
    List<String> fileContent = new ArrayList<>();

    /**
     * Picture files for the current round, language or watch-face.
     */
    List<File> fileList = new ArrayList<>();
    /**
     * -1 means no round in progress; otherwise the number of files already handed on.
     */
    int langIndex = -1;
    int langFilePictureIndex = -1;
    boolean isNeedTranserLanguage = true;
    /**
     * File map of the chosen language entity, the source of the two font lists above.
     */
    LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
}
