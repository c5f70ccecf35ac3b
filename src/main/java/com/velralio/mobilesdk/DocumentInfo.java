package com.velralio.mobilesdk;

import java.util.ArrayList;
import java.util.List;

/**
 * ドキュメント情報を表します。
 */
@SuppressWarnings({"ClassHasNoToStringMethod", "EqualsAndHashcode"})
public class DocumentInfo {
    // ***static property

    // ***property
    private DeviceSearch document;

    /**
     * {@link DocumentInfo} の新しいインスタンスを生成します。
     *
     * @param document 対象ドキュメント
     */
    public DocumentInfo(DeviceSearch document) {
        // The document is stored as given; every getter below reads from it.
        this.document = document;
    }

    /**
     * ファイル名を取得します。<br>
     *
     * @return {@link DeviceSearch#getIdentifier()} の戻り値
     */
    public String getFileName() {
        return this.document.getIdentifier();
    }

    /**
     * タイトルを取得します。<br>
     *
     * @return {@link UsbPrinterInfo#getModelName()} の戻り値。拡張設定が存在しない場合は null
     */
    public String getTitle() {
        UsbPrinterInfo ext = this.document.getExtension();
        // Returns null when there are no extension settings.
        return ext == null
                ? null
                : ext.getModelName();
    }

    /**
     * 利用可能な {@link DeviceFactory.PdlType} を取得します。<br>
     * {@link UsbPrinterInfo#getPdlList()} の各要素を同名の {@link DeviceFactory.PdlType} に変換します。
     *
     * @return Extension設定が存在しない場合は空のリストが、それ以外は Extension設定 PDLのリストを返します。<br>
     */
    public List<DeviceFactory.PdlType> getConnectionTypes() {
        List<DeviceFactory.PdlType> result = new ArrayList<DeviceFactory.PdlType>();
        UsbPrinterInfo set = this.document.getExtension();
        if (set == null) {
            return result;
        }

        for (UsbPrinterInfo.PdlType t : set.getPdlList()) {
            // valueOf throws IllegalArgumentException if a PDL name has no constant of the same
            // name in DeviceFactory.PdlType.
            result.add(DeviceFactory.PdlType.valueOf(t.name()));
        }

        return result;
    }

    /**
     * URLを取得します。
     *
     * @return {@link UsbPrinterInfo#getUrl()} の戻り値。拡張設定が存在しない場合は null
     */
    public String getSubject() {
        UsbPrinterInfo ext = this.document.getExtension();
        return ext == null ? null : ext.getUrl();
    }

    /**
     * ドキュメントの、利用に際しパスワードを必要とするかどうかを取得します。
     *
     * @return {@link DeviceSearch#isLocked()} の戻り値
     */
    public boolean isLocked() {
        return this.document.isAdmin();
    }

    /**
     * パスワードを設定します。
     *
     * @param password 設定するパスワード
     * @see com.velralio.mobilesdk.DeviceSearch#setIdentifier(String)
     */
    public void setPassword(String password) {
        // The value is stored through setIdentifier, so getFileName returns it afterwards.
        this.document.setIdentifier(password);
    }

    /**
     * 拡張設定の ModelName を設定します。<br>
     * 拡張設定が存在しない場合は新規に作成します。
     *
     * @param subject ドキュメント拡張設定ModelName
     */
    public void setSubject(String subject) {
        UsbPrinterInfo ext = this.document.getExtension();
        // Any existing settings are kept, and only the model name is replaced. getTitle then
        // returns this value.
        ext = ext == null
                ? new UsbPrinterInfo()
                : ext;

        ext.setModelName(subject);
        this.document.setExtension(ext);
    }
}
