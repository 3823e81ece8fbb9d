package com.garnobex.diamondmosaic.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garnobex.diamondmosaic.Game;
import com.garnobex.diamondmosaic.Loader;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Catalog of other games read from moregames/index.txt, plus up to six banner slots that hold
 * indexes into that list (wrapping at its end) and the bitmaps loaded for them.
 */
public class MyAds {

    public int moreGamesDensity; //0 - standard, 1 - high definition
    /**
     * Indexed by moreGamesDensity, so that value must be 0 or 1. For example, density 1 with image
     * "x.png" opens "moregames/large_x.png".
     */
    public static final String[] DENSITY_PREFIX_FOR_IMAGES = {"med_","large_"};

    //ads описатель - контейнер для реклам
    //==================================================================================================
    //структура описателя на одну игру (обычный класс - без закрытых полей)
    public class App{
        public String id;
        public String name;
        public String url;
        public String type;
        public String image;
        public int version;
        public String text;
        public String name1;
        public String name2;
        public String capName;
        public App(){
            id = "";
            name = "";
            url = "";
            type = "";
            image = "";
            version = 0;
            text = "";
            name1 = "";
            name2 = "";
            capName = "";
        }
        /**
         * Lowercases every word, then uppercases the first letter of each word except "and", "or",
         * "for" and "of": "MAGIC of THE sea" becomes "Magic of The Sea". An empty word, from an
         * empty name or two adjacent spaces, is kept as it is.
         */
        public void capName(){
            String cap="";
            String splitters[] = {"and","or","for","of"};
            boolean word_isnot;
            String buf[] = name.split(" ");

            //заглавляют не все слова - некоторые идут строчными
            //получим слова, начальные буквы которых нужно заглавлять
            //word_isnot TRUE, если слово не требует заглавления первого символа

            for(int i=0;i<buf.length;i++){
                if(i>0) cap+=" ";
                buf[i] = buf[i].toLowerCase();
                word_isnot = false;
                for(int j=0;j<splitters.length;j++){
                    if(buf[i].equals(splitters[j])){
                        word_isnot = true;
                        break;
                    }
                }
                if(word_isnot || buf[i].isEmpty()){
                    cap+=buf[i];
                }
                else{
                    cap+=("" + buf[i].charAt(0)).toUpperCase();
                    cap+=buf[i].substring(1);
                }
            }

            capName = cap;
        }
        /**
         * Splits the name over two lines of at most maxDigitsAtLine characters. A name that fits,
         * or a single word, stays on line one with line two empty.
         */
        public void splitNameByTwoLines(){
            String buf[] = name.split(" ");
            if(name.length()<=maxDigitsAtLine){
                name1 = name;
                name2 = "";
            }
            else if(buf.length==1){
                name1 = name;
                name2 = "";
            }
            else if(buf.length==2){
                name1 = buf[0];
                name2 = buf[1];
            }
            else if(buf.length>=3){
                // The lengths are summed without the joining space, so the strict "<" makes the
                // joined pair fit: 4+5 < 10 gives "abcd efghi", which is 10 characters.
                if((buf[0].length()+buf[1].length())<maxDigitsAtLine){
                    name1 = buf[0] + " " + buf[1];
                    name2 = buf[2];
                }
                else if((buf[1].length()+buf[2].length())<maxDigitsAtLine){
                    name1 = buf[0];
                    name2 = buf[1] + " " + buf[2];
                }
                else{
                    name1 = buf[0];
                    name2 = buf[1];
                }
            }
        }
    }
    //дополнительный  класс (для хранения объектов класса App)
    public class Apps{
        public ArrayList<App> apps;
        public Apps(){
            apps = new ArrayList<>();
        }
        /**
         * This game's own id is never listed. Otherwise the type must match supportedAppType, or
         * "any" accepts every type. Display names are derived only for accepted entries.
         */
        public void addApp(App app){
            if(app.id.equals(thisAppId)) return;
            if(app.type.equals(supportedAppType) || supportedAppType.equals("any")){
                app.capName();
                app.splitNameByTwoLines();
                apps.add(app);
            }
        }
        public App getApp(int index){
            return apps.get(index);
        }
        public int getSize(){
            return apps.size();
        }
    }
    //==================================================================================================

    public int maxDigitsAtLine;
    public int viewBannersCount; //сколько одновременно видно баннерных картинок

    /**
     * Six slots. The constructor sets them to 0..5, and calcNextAppIndex later makes them
     * consecutive after appIndex1.
     */
    public int appIndex1;
    public int appIndex2;
    public int appIndex3;
    public int appIndex4;
    public int appIndex5;
    public int appIndex6;

    public Bitmap appBitmap1;
    public Bitmap appBitmap2;
    public Bitmap appBitmap3;
    public Bitmap appBitmap4;
    public Bitmap appBitmap5;
    public Bitmap appBitmap6;

    public Apps apps;  //дескриптор рекламы
    public String thisAppId;  //id текущей игры для исключения показа
    public String supportedAppType;  //тип поддерживаемых платформ: any, android, pc, ios и т.д.

    public boolean adsReadyForShow;  //готовы ли баннеры для показа (загружены ли картинки)
    public int flatBannersDensity; //глобальный тип размера рекламных баннеров: 0 - стандарт, 1 - высокое разрешение

    //CONSTRUCTOR: -----------------------------------------------------------------------------------------------------------------------------
    public MyAds(Context context, String _thisAppId, String _supportedAppType, int _moreGamesDensity, int _flatadsDensity, int maxDigitsAtLine, int _viewBannersCount){
        viewBannersCount = _viewBannersCount;
        this.maxDigitsAtLine = maxDigitsAtLine;
        moreGamesDensity = _moreGamesDensity;
        flatBannersDensity = _flatadsDensity;

        thisAppId = _thisAppId;
        supportedAppType = _supportedAppType;
        adsReadyForShow = false;

        appIndex1 = 0;
        appIndex2 = 1;
        appIndex3 = 2;
        appIndex4 = 3;
        appIndex5 = 4;
        appIndex6 = 5;

        apps = getIndexFileFromAssets(context);
    }
    //------------------------------------------------------------------------------------------------------------------------------------------
    public void setViewBannersCount(int _viewBannersCount){
        viewBannersCount=_viewBannersCount;
    }

    //LOAD APPS IMAGES: -----------------------------------------------------------------------------------------------------------------------------
    public void clearAppImages(){
        if(appBitmap1!=null) appBitmap1.recycle();
        if(appBitmap2!=null) appBitmap2.recycle();
        if(appBitmap3!=null) appBitmap3.recycle();
        if(appBitmap4!=null) appBitmap4.recycle();
        if(appBitmap5!=null) appBitmap5.recycle();
        if(appBitmap6!=null) appBitmap6.recycle();
        appBitmap1 = appBitmap2 = appBitmap3 = appBitmap4 = appBitmap5 = appBitmap6 = null;
    }

    /**
     * Picks slot 1 within viewBannersCount of the list end: with 10 apps and 3 banners, appIndex1
     * is 7, 8 or 9; with 2 apps and 4 banners, counting back past the start wraps to the end. An
     * empty list makes the modulo throw ArithmeticException.
     */
    public void generateFirstAppIndex(Context context){
        //индекс для первой позиции отсчитывается от конца списка на случайное число в пределах viewBannersCount
        appIndex1 = apps.getSize() - 1 - (int)(Math.random() * viewBannersCount);
        appIndex1 = Math.floorMod(appIndex1, apps.getSize());
        calcNextAppIndex(appIndex1);
    }

    //загрузка изображений
    public void loadAppsImages(Context context, Loader loader, Game game){
        loadAppImages(context, loader, game);
    }

    //первая картинка - следующая по порядку...
    public void calcNextPageAppIndex(Context context, int viewPagerCurrentImageIndex){
        appIndex1 = viewPagerCurrentImageIndex + 1; //следующий за текущим
        appIndex1 = appIndex1 % apps.getSize();
        calcNextAppIndex(appIndex1);
    }

    //определим аппликации для остальных позиций - как следующие
    public final void calcNextAppIndex(final int index_1){
        appIndex2 = getNextAppIndex(index_1);
        if(viewBannersCount>=3) appIndex3 = getNextAppIndex(appIndex2);
        if(viewBannersCount>=4) appIndex4 = getNextAppIndex(appIndex3);
        if(viewBannersCount>=5) appIndex5 = getNextAppIndex(appIndex4);
        if(viewBannersCount==6) appIndex6 = getNextAppIndex(appIndex5);
    }
    //возвращает следующий index по отношению к index_1, при завершении списка - возвращает к началу
    public final int getNextAppIndex(int index_1){
        index_1++;
        index_1 = index_1 % apps.getSize();
        return index_1;
    }


    /**
     * Old bitmaps are recycled and cleared, and resizing is set up even when there is no catalog.
     * Slots 1 and 2 always load. Each slot has its own try, so a missing image does not stop the
     * other slots and leaves its own slot null.
     */
    public final void loadAppImages(Context context, Loader loader, Game game){
        //для канваса
        InputStream inputStream = null;

        clearAppImages();

        loader.initBitmapResizing(game.zoom);

        if(apps==null) return;

        // Every slot decodes with the loader's shared options.
        BitmapFactory.Options options = loader.palette4444;

        try {
            inputStream = context.getAssets().open("moregames/" + DENSITY_PREFIX_FOR_IMAGES[moreGamesDensity] + apps.getApp(appIndex1).image);
            appBitmap1 = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        }
        catch(Exception ex){}

        try {
            inputStream = context.getAssets().open("moregames/" + DENSITY_PREFIX_FOR_IMAGES[moreGamesDensity] + apps.getApp(appIndex2).image);
            appBitmap2 = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        }
        catch(Exception ex){}
        if(viewBannersCount>=3) {
            try {
                inputStream = context.getAssets().open("moregames/" + DENSITY_PREFIX_FOR_IMAGES[moreGamesDensity] + apps.getApp(appIndex3).image);
                appBitmap3 = BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
            }
            catch(Exception ex){}
        }
        if(viewBannersCount>=4) {
            try {
                inputStream = context.getAssets().open("moregames/" + DENSITY_PREFIX_FOR_IMAGES[moreGamesDensity] + apps.getApp(appIndex4).image);
                appBitmap4 = BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
            }
            catch(Exception ex){}
        }
        if(viewBannersCount>=5) {
            try {
                inputStream = context.getAssets().open("moregames/" + DENSITY_PREFIX_FOR_IMAGES[moreGamesDensity] + apps.getApp(appIndex5).image);
                appBitmap5 = BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
            }
            catch(Exception ex){}
        }
        if(viewBannersCount==6) {
            try {
                inputStream = context.getAssets().open("moregames/" + DENSITY_PREFIX_FOR_IMAGES[moreGamesDensity] + apps.getApp(appIndex6).image);
                appBitmap6 = BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
            }
            catch(Exception ex){}
        }
    }
    //------------------------------------------------------------------------------------------------------------------------------------------


    //SUPPORT FUNCTIONS: -----------------------------------------------------------------------------------------------------------------------------

    //взять index файл из assets. Этот файл содержит каталог всех доступных игр для показа.
    public final Apps getIndexFileFromAssets(Context context){
        Apps apps = new Apps();
        try{
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            InputStream inputStream = context.getAssets().open("moregames/index.txt");
            xpp.setInput(inputStream, "UTF-8");

            App app = null;
            int eventType = xpp.getEventType();
            try {
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    eventType = xpp.next();
                    //document start
                    if (eventType != XmlPullParser.START_DOCUMENT && eventType != XmlPullParser.END_DOCUMENT) {
                        //start tag
                        if (eventType == XmlPullParser.START_TAG) {
                            // Unknown attributes are ignored. Missing ones keep the "" or 0
                            // defaults from the App constructor.
                            if (xpp.getName().equals("app")) {
                                app = new App();
                                for (int i = 0; i < xpp.getAttributeCount(); i++) {
                                    String attrName = xpp.getAttributeName(i);
                                    String attrValue = xpp.getAttributeValue(i);

                                    if (attrName.equals("id")) {
                                        app.id = attrValue;
                                    }//if end
                                    if (attrName.equals("name")) {
                                        app.name = attrValue;
                                    }//if end
                                    if (attrName.equals("image")) {
                                        app.image = attrValue;
                                    }//if end
                                    if (attrName.equals("type")) {
                                        app.type = attrValue;
                                    }//if end
                                    if (attrName.equals("url")) {
                                        app.url = attrValue;
                                    }//if end
                                    if (attrName.equals("text")) {
                                        app.text = attrValue;
                                    }//if end
                                    if (attrName.equals("version")) {
                                        // A non-numeric version throws here, and the whole catalog
                                        // becomes null.
                                        app.version = Integer.parseInt(attrValue);
                                    }//if end
                                }//for end
                            }//if end
                        }//start tag end
                        //end tag
                        else if (eventType == XmlPullParser.END_TAG) {
                            // Entries are added on the closing tag, so all their attributes are
                            // already read and the filter in addApp sees the final type and id.
                            if (xpp.getName().equals("app")) {
                                apps.addApp(app);
                            }
                        }//end tag end
                    }//document end
                }//loop end
            }//try
            catch(Exception ex){
                // The stream is closed before leaving with null.
                inputStream.close();
                return null;
            }
            inputStream.close();
        }
        catch(Exception ex) {
            return null;
        }

        return apps;
    }
    //------------------------------------------------------------------------------------------------------------------------------------------

}
