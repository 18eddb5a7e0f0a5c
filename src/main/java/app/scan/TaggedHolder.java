/*
 * Bundles many small, unrelated helpers behind one holder made of an int kind tag and two Object
 * slots, source and state, whose real types depend on which constructor built the instance. Most
 * instance methods cast source and state to the types their kind expects, so calling a method on
 * an instance of another kind fails with a ClassCastException. The helpers cover barcode image
 * geometry (point nudging, bit transitions along a line, bounds checks, a lazily computed black
 * matrix), a codeword column with nearest-neighbour lookup, a prefix-to-country table, JSON
 * response conversion, Java class descriptor resolution, cached settings and flag lookups, and
 * task callbacks. then() and toString() switch on kind; the other methods rely on the caller
 * picking one that matches the instance.
 */
package app.scan;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.util.Pair;

import binarizer.Binarizer;

import collections.CollectionUtils;

import com.google.gson.JsonIOException;
import com.google.zxing.NotFoundException;

import common.BitMatrix;

import converter.ResponseConverter;

import descriptors.ClassDescriptor;
import descriptors.ClassifierDescriptor;

import geometry.detector.WhiteRectangleDetector;

import flags.ConfigurationCache;
import flags.DebugFlagReader;
import flags.FlagSource;

import gservices.Gservices;
import gservices.GservicesReader;

import http.MediaType;
import http.ResponseBody;

import internal.HttpDefaults;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import javastructure.JavaClass;

import json.JsonAdapter;
import json.JsonMapper;

import jsonstream.JsonTokenReader;

import lazyjava.JavaPackageScope;
import lazyjava.LazyPackageFragment;

import lookup.LookupLocation;

import messaging.EnhancedIntentService;
import messaging.TopicRequestDeduplicator;

import names.FqName;

import pdf417.BoundingBox;
import pdf417.Codeword;

import points.PointF;

import providers.PackageFragmentProvider;

import reedsolomon.FieldPolynomial;
import reedsolomon.GaloisField;

import reflectstructure.ReflectJavaClass;

import resolvercache.JavaResolverCache;

import rpc.RequestDeduplicator;

import scopes.MemberScope;

import tasks.Task;
import tasks.TaskCompleteListener;
import tasks.TaskContinuation;

/**
 * Kinds set by the constructors shown are 3, 7, 8, 9, 10, 11 and 13, plus any value passed to the
 * (int, Object, Object) or (int) constructor. then() treats 4 specially, and toString() treats 7
 * and 11 specially.
 */
public class TaggedHolder implements TaskCompleteListener, TaskContinuation, ResponseConverter {
   // selects which role this instance plays
   public final int kind;
   /**
    * Primary collaborator for the current kind, for example the Binarizer for kind 7, the bounding
    * box copy for kind 11 or the bit matrix for kind 9; set once by the constructor.
    */
   public final Object source;
   /**
    * Secondary data for the current kind; not final because kind 7 fills it lazily in
    * getBlackMatrix, and the Binarizer constructor leaves it null until then.
    */
   public Object state;

   public TaggedHolder(int type, Object source, Object state) {
      this.kind = type;
      this.source = source;
      this.state = state;
   }

   /**
    * Moves the point one unit away from the target on each axis. A coordinate equal to the target
    * moves up by one. Example: p=(5,5), target=(10,2) gives x 5<10 so 4, y 5>=2 so 6, result
    * (4,6).
    */
   public static PointF offsetAwayFrom(PointF p, float targetX, float targetY) {
      float pX = p.x;
      float pY = p.y;

      if (pX < targetX) {
         pX -= 1f;
      }else {
         pX += 1f;
      }

      if (pY < targetY) {
         pY -= 1f;
      }else {
         pY += 1f;
      }

      return new PointF(pX, pY);
   }

   /**
    * Returns only the first of tweenedCount evenly spaced points strictly between the two
    * patterns, dividing the gap into tweenedCount+1 steps. Example: (0,0) to (10,20) with
    * tweenedCount 4 gives steps of 2 and 4, so the result is (2,4).
    */
   public static PointF interpolate(PointF pattern1, PointF pattern2, int tweenedCount) {
      float x = pattern1.x;
      float stepX = (pattern2.x - x) / (tweenedCount + 1);

      float y = pattern1.y;
      float stepY = (pattern2.y - y) / (tweenedCount + 1);

      return new PointF(x + stepX, y + stepY);
   }

   @Override
   public final Object convert(Object value) {
      ResponseBody body = (ResponseBody)value;
      JsonMapper mapper = (JsonMapper)this.source;
      ResponseBody.CharsetReader reader = body.reader;
      // The reader is cached on the body so repeated access reuses one decoder. The charset comes
      // from the Content-Type header when present, otherwise from the default.
      if (reader == null) {
         MediaType contentType;
         reader = new ResponseBody.CharsetReader(body.source(), (contentType = body.contentType()) != null ? contentType.charset(HttpDefaults.DEFAULT_CHARSET) : HttpDefaults.DEFAULT_CHARSET);
         body.reader = reader;
      }
      mapper.getClass();
      JsonTokenReader jsonReader = new JsonTokenReader(reader);
      jsonReader.lenient = mapper.lenient;

      Object adapter;
      try {
         adapter = ((JsonAdapter)this.state).read(jsonReader);
         // 10: end of document
         if(jsonReader.peek() != 10) {
            throw new JsonIOException("JSON document was not fully consumed.");
         }
      } finally {
         // Closes the body whether parsing succeeded, failed or left content unread, so the
         // connection is released on every path.
         body.close();
      }
      return adapter;
   }

   /**
    * source and state are parallel lists. The range at index i belongs to the label at the same
    * index, so both adds must stay paired.
    */
   public final void addPrefixRange(int[] range, String country) {
      ((List)this.source).add(range);
      ((List)this.state).add(country);
   }

   public final BitMatrix getBlackMatrix() throws NotFoundException {
      // Computes the matrix once and memoizes it. If getBlackMatrix throws, state stays null and
      // the next call tries again.
      if (state == null) {
         state = ((Binarizer)source).getBlackMatrix();
      }
      return (BitMatrix)state;
   }

   /**
    * Tries the exact slot first, then searches outward up to four slots, checking left before
    * right at each distance. Example: slots 10 and 9 empty and 11 filled returns slot 11. col must
    * map inside the array, or the first access throws.
    */
   public final Codeword findNearestEntry(int col) {
      Codeword entry = ((Codeword[])this.state)[this.toOffset(col)];
      
      if (entry != null) {
         return entry;
      }
      
      // Only the neighbour offsets are range-checked, so a search near either end of the array
      // skips slots that do not exist.
      for (int i = 1; i < 5; i++) {
         int prevLeftOffset = this.toOffset(col) - i;
         if (prevLeftOffset >= 0) {
            entry = ((Codeword[])this.state)[prevLeftOffset];
            if (entry != null) {
               return entry;
            }
         }
         
         int nextRightOffset = this.toOffset(col) + i;
         if (nextRightOffset < ((Codeword[])this.state).length) {
            entry = ((Codeword[])this.state)[nextRightOffset];
            if (entry != null) {
               return entry;
            }
         }
      }
      return null;
   }
   
   /**
    * The array built by the BoundingBox constructor has maxY-minY+1 slots, so columns minY..maxY
    * map to indices 0..length-1. Example: minY=3, col 7 gives index 4.
    */
   public final int toOffset(int col) {
      return col - ((BoundingBox)source).minY;
   }

   /**
    * Synchronized and guarded by the empty check, so the table is filled only on the first call
    * and later calls return at once. Entries are appended in ascending order of their first
    * number. A one-element array holds a single value, a two-element array holds a pair of bounds,
    * and some labels appear more than once.
    */
   public final synchronized void populateCountryPrefixes() {
      if (!((List)this.source).isEmpty()) {
         return;
      }else {
         addPrefixRange(new int[]{0, 19}, "US/CA");
         addPrefixRange(new int[]{30, 39}, "US");
         addPrefixRange(new int[]{60, 139}, "US/CA");
         addPrefixRange(new int[]{300, 379}, "FR");
         addPrefixRange(new int[]{380}, "BG");
         addPrefixRange(new int[]{383}, "SI");
         addPrefixRange(new int[]{385}, "HR");
         addPrefixRange(new int[]{387}, "BA");
         addPrefixRange(new int[]{400, 440}, "DE");
         addPrefixRange(new int[]{450, 459}, "JP");
         addPrefixRange(new int[]{460, 469}, "RU");
         addPrefixRange(new int[]{471}, "TW");
         addPrefixRange(new int[]{474}, "EE");
         addPrefixRange(new int[]{475}, "LV");
         addPrefixRange(new int[]{476}, "AZ");
         addPrefixRange(new int[]{477}, "LT");
         addPrefixRange(new int[]{478}, "UZ");
         addPrefixRange(new int[]{479}, "LK");
         addPrefixRange(new int[]{480}, "PH");
         addPrefixRange(new int[]{481}, "BY");
         addPrefixRange(new int[]{482}, "UA");
         addPrefixRange(new int[]{484}, "MD");
         addPrefixRange(new int[]{485}, "AM");
         addPrefixRange(new int[]{486}, "GE");
         addPrefixRange(new int[]{487}, "KZ");
         addPrefixRange(new int[]{489}, "HK");
         addPrefixRange(new int[]{490, 499}, "JP");
         addPrefixRange(new int[]{500, 509}, "GB");
         addPrefixRange(new int[]{520}, "GR");
         addPrefixRange(new int[]{528}, "LB");
         addPrefixRange(new int[]{529}, "CY");
         addPrefixRange(new int[]{531}, "MK");
         addPrefixRange(new int[]{535}, "MT");
         addPrefixRange(new int[]{539}, "IE");
         addPrefixRange(new int[]{540, 549}, "BE/LU");
         addPrefixRange(new int[]{560}, "PT");
         addPrefixRange(new int[]{569}, "IS");
         addPrefixRange(new int[]{570, 579}, "DK");
         addPrefixRange(new int[]{590}, "PL");
         addPrefixRange(new int[]{594}, "RO");
         addPrefixRange(new int[]{599}, "HU");
         addPrefixRange(new int[]{600, 601}, "ZA");
         addPrefixRange(new int[]{603}, "GH");
         addPrefixRange(new int[]{608}, "BH");
         addPrefixRange(new int[]{609}, "MU");
         addPrefixRange(new int[]{611}, "MA");
         addPrefixRange(new int[]{613}, "DZ");
         addPrefixRange(new int[]{616}, "KE");
         addPrefixRange(new int[]{618}, "CI");
         addPrefixRange(new int[]{619}, "TN");
         addPrefixRange(new int[]{621}, "SY");
         addPrefixRange(new int[]{622}, "EG");
         addPrefixRange(new int[]{624}, "LY");
         addPrefixRange(new int[]{625}, "JO");
         addPrefixRange(new int[]{626}, "IR");
         addPrefixRange(new int[]{627}, "KW");
         addPrefixRange(new int[]{628}, "SA");
         addPrefixRange(new int[]{629}, "AE");
         addPrefixRange(new int[]{640, 649}, "FI");
         addPrefixRange(new int[]{690, 695}, "CN");
         addPrefixRange(new int[]{700, 709}, "NO");
         addPrefixRange(new int[]{729}, "IL");
         addPrefixRange(new int[]{730, 739}, "SE");
         addPrefixRange(new int[]{740}, "GT");
         addPrefixRange(new int[]{741}, "SV");
         addPrefixRange(new int[]{742}, "HN");
         addPrefixRange(new int[]{743}, "NI");
         addPrefixRange(new int[]{744}, "CR");
         addPrefixRange(new int[]{745}, "PA");
         addPrefixRange(new int[]{746}, "DO");
         addPrefixRange(new int[]{750}, "MX");
         addPrefixRange(new int[]{754, 755}, "CA");
         addPrefixRange(new int[]{759}, "VE");
         addPrefixRange(new int[]{760, 769}, "CH");
         addPrefixRange(new int[]{770}, "CO");
         addPrefixRange(new int[]{773}, "UY");
         addPrefixRange(new int[]{775}, "PE");
         addPrefixRange(new int[]{777}, "BO");
         addPrefixRange(new int[]{779}, "AR");
         addPrefixRange(new int[]{780}, "CL");
         addPrefixRange(new int[]{784}, "PY");
         addPrefixRange(new int[]{785}, "PE");
         addPrefixRange(new int[]{786}, "EC");
         addPrefixRange(new int[]{789, 790}, "BR");
         addPrefixRange(new int[]{800, 839}, "IT");
         addPrefixRange(new int[]{840, 849}, "ES");
         addPrefixRange(new int[]{850}, "CU");
         addPrefixRange(new int[]{858}, "SK");
         addPrefixRange(new int[]{859}, "CZ");
         addPrefixRange(new int[]{860}, "YU");
         addPrefixRange(new int[]{865}, "MN");
         addPrefixRange(new int[]{867}, "KP");
         addPrefixRange(new int[]{868, 869}, "TR");
         addPrefixRange(new int[]{870, 879}, "NL");
         addPrefixRange(new int[]{880}, "KR");
         addPrefixRange(new int[]{885}, "TH");
         addPrefixRange(new int[]{888}, "SG");
         addPrefixRange(new int[]{890}, "IN");
         addPrefixRange(new int[]{893}, "VN");
         addPrefixRange(new int[]{896}, "PK");
         addPrefixRange(new int[]{899}, "ID");
         addPrefixRange(new int[]{900, 919}, "AT");
         addPrefixRange(new int[]{930, 939}, "AU");
         addPrefixRange(new int[]{940, 949}, "AZ");
         addPrefixRange(new int[]{955}, "MY");
         addPrefixRange(new int[]{958}, "MO");
         return;
      }

   }

   /**
    * A point with x equal to 0 counts as inside, but a point with y equal to 0 does not. Both
    * coordinates must stay below the matrix width and height.
    */
   public final boolean isInBounds(PointF point) {
      float x = point.x;
      if (x >= 0 && x < ((BitMatrix)source).width) {
         float y = point.y;
         if (y > 0 && y < ((BitMatrix)source).height) {
            return true;
         }
      }
      return false;
   }

   /**
    * Top-level classes are looked up by name in the first package fragment for the parent package.
    * Nested classes are resolved by recursing on the outer class and searching its inner-classes
    * scope, so the recursion depth equals the nesting depth. Returns null when no name, fragment
    * or matching classifier is found.
    */
   public final ClassDescriptor resolveClass(JavaClass javaClass) {
      FqName fqName = javaClass.getFqName();
      if (fqName != null) {
         // the origin kind is read but not used
         javaClass.getLightClassOriginKind();
      }
      ReflectJavaClass outerClass = javaClass.getOuterClass();
      ClassDescriptor returnClass = null;
      if (outerClass == null) {
         if (fqName == null) {
            return null;
         }
         PackageFragmentProvider provider = (PackageFragmentProvider)this.source;
         FqName parentName = fqName.parent();
         LazyPackageFragment fragment = CollectionUtils.firstOrNull(provider.getPackageFragments(parentName));
         if (fragment != null) {
            JavaPackageScope javaScope = fragment.scope.javaScope;
            javaScope.getClass();
            returnClass = javaScope.findClassByJavaClass(javaClass.getName(), javaClass);
         }
         return returnClass;
      }

      ClassDescriptor outerDescriptor = this.resolveClass(outerClass);
      MemberScope scope = null;
      if (outerDescriptor != null) {
         scope = outerDescriptor.getInnerClassesScope();
      }

      ClassifierDescriptor classifier = null;
      if (scope != null) {
         classifier = scope.findClassifier(javaClass.getName(), LookupLocation.FROM_JAVA_LOADER);
      }
      // For a nested class, returnClass is still null here, so a classifier that is not a
      // ClassDescriptor yields null.
      return classifier instanceof ClassDescriptor ? (ClassDescriptor)classifier : returnClass;
   }

   /**
    * Walks the pixels from one point toward the other with integer Bresenham stepping and counts
    * how often the bit value changes. The end point itself is not sampled.
    */
   public final int countTransitions(PointF from, PointF to) {
      int fromX = (int)from.x;
      int fromY = (int)from.y;
      int toX = (int)to.x;
      int toY = (int)to.y;
      
      boolean steep;
      if (Math.abs(toY - fromY) > Math.abs(toX - fromX)) {
         steep = true;
      }else {
         steep = false;
      }
      
      // Swapping axes for steep lines makes the loop advance along the longer axis, so no pixel
      // along it is skipped. Reads swap the coordinates back.
      if (steep) {
         int temp = fromX;
         fromX = fromY;
         fromY = temp;
         temp = toX;
         toX = toY;
         toY = temp;
      }
      
      int dx = Math.abs(toX - fromX);
      int dy = Math.abs(toY - fromY);
      // Starting the error at -dx/2 centres the minor-axis steps. Example: (0,0) to (4,1) gives
      // dx=4, dy=1 and error -2, so the samples are (0,0), (1,0), (2,0), (3,1), with y stepping
      // when error reaches 1 at x=2.
      int error = -dx / 2;
      
      int xStep;
      if (fromX < toX) {
         xStep = 1;
      }else {
         xStep = -1;
      }
      
      int yStep;
      if (fromY < toY) {
         yStep = 1;
      }else {
         yStep = -1;
      }
      
      int transitions = 0;
      
      boolean valueAtFrom;
      if (steep) { // x and y were swapped above
         valueAtFrom = ((BitMatrix)this.source).get(fromY, fromX);
      }else {
         valueAtFrom = ((BitMatrix)this.source).get(fromX, fromY);
      }
      
      for (int x = fromX, y = fromY; x != toX; x += xStep) {
         boolean newValue;
         if (steep) {
            newValue = ((BitMatrix)this.source).get(y, x);
         }else {
            newValue = ((BitMatrix)this.source).get(x, y);
         }
         
         if (newValue != valueAtFrom) {
            transitions++;
            valueAtFrom = newValue;
         }
         
         error += dy;
         if (error > 0) {
            // Stops early once the minor axis has reached its target and would step past it.
            if (y == toY) {
               break;
            }
            
            y += yStep;
            error -= dx;
         }
      }
      
      return transitions;
   }

   /**
    * Looks up the settings value for the key in state. It answers from the shared cache when it
    * can, otherwise queries the content resolver. Null means no value.
    */
   public final Object queryProperty() {
      GservicesReader context = (GservicesReader)this.source;
      String key = (String)this.state;
      String value = null;
      ContentResolver cr = context.appContext.getContentResolver();
      Object generation;

      synchronized (Gservices.class) {
         Gservices.ensureCacheForResolver(cr);
         // The current version object is captured so results fetched outside the lock are cached
         // only if no other caller has replaced the version in the meantime.
         generation = Gservices.version;
         if (Gservices.cache.containsKey(key)) {
            String result = Gservices.cache.get(key);
            // A key cached with a null value returns null without querying again.
            return result != null ? result : value;
         }

         // For a key under any preload prefix, all prefixed values are bulk-loaded once into the
         // cache and the answer comes from there. Such keys never fall through to the single-key
         // query below.
         String[] split = Gservices.preloadPrefixes;
         int length = split.length;
         int count = 0;
         while (true) {
            if (count >= length) {
               break;
            }

            String illegalPrefix = split[count];
            boolean tf = key.startsWith(illegalPrefix);
            if (tf) {
               if (!Gservices.prefixesPreloaded || Gservices.cache.isEmpty()) {
                  String[] args = Gservices.preloadPrefixes;
                  HashMap properties = Gservices.cache;
                  // The preload prefixes are passed as selection arguments, and each row's column
                  // 0 is the key and column 1 the value.
                  Cursor cursor = cr.query(Gservices.PREFIX_URI, null, null, args, null);
                  TreeMap treeMap = new TreeMap();
                  if (cursor != null) {
                     try {
                        while (cursor.moveToNext()) {
                           treeMap.put(cursor.getString(0), cursor.getString(1));
                        }
                     } finally {
                        cursor.close();
                     }
                  }

                  properties.putAll(treeMap);
                  Gservices.prefixesPreloaded = true;
                  if (!Gservices.cache.containsKey(key)) {
                     return value;
                  }

                  String cachedValue = Gservices.cache.get(key);
                  return cachedValue != null ? cachedValue : value;
               }

               return value;
            }

            count++;
         }
      }

      // Single-key lookup for keys outside the preload prefixes.
      Cursor cursor = cr.query(Gservices.CONTENT_URI, null, null, new String[]{key}, null);
      if (cursor == null) {
         if (cursor != null){
            cursor.close();
         }

         return value;
      }

      try {
         if (!cursor.moveToFirst()) {
            synchronized (Gservices.class) {
               // A key with no row is cached as null, so later lookups skip the query, provided
               // the version is unchanged.
               if (generation == Gservices.version) {
                  Gservices.cache.put(key, value);
               }
            }
            return value;
         }

         String newValue = cursor.getString(1);
         // value is still null at this point, so this simply takes the column value.
         if (newValue == null || !newValue.equals(value)) {
            value = newValue;
         }

         synchronized (Gservices.class) {
            if (generation == Gservices.version) {
               Gservices.cache.put(key, value);
            }
         }

         return value;
      } finally {
         cursor.close();
      }
   }

   /**
    * Reads the string flag named by the source's key from the configuration cache, optionally
    * bypassing the cached map when a debug flag asks for that.
    */
   public final Object getFlagValue() {
      FlagSource context = (FlagSource)this.source;
      ConfigurationCache cache = (ConfigurationCache)this.state;

      cache.getClass();

      boolean disableCaching = false;
      if (FlagSource.canReadDebugFlag()) {
         DebugFlagReader phenotypeFlagFactory = new DebugFlagReader("gms:phenotype:phenotype_flag:debug_disable_caching");
         Object any;
         try {
            any = phenotypeFlagFactory.read();
         } catch (SecurityException ee) {
            // If reading the debug flag is refused for the binder caller, it is retried under this
            // process's own identity. The identity is restored in finally so later calls are not
            // affected.
            long callingClearedIdentity = Binder.clearCallingIdentity();

            try {
               any = phenotypeFlagFactory.read();
            } finally {
               Binder.restoreCallingIdentity(callingClearedIdentity);
            }
         }

         disableCaching = (boolean)any;
      }

      Map configuration;
      // With caching disabled, the configuration is reloaded on each call and never stored.
      if (disableCaching) {
         configuration = cache.loadConfiguration();
      }else {
         configuration = cache.cachedConfiguration;
      }

      if (configuration == null) {
         // Double-checked loading under cache.lock, so concurrent callers load the cached
         // configuration at most once while it stays non-null.
         synchronized (cache.lock) {
            configuration = cache.cachedConfiguration;
            if (configuration == null) {
               configuration = cache.cachedConfiguration = cache.loadConfiguration();
            }
         }
      }

      if (configuration == null) {
         // A failed or empty load gives an empty map, so a missing flag returns null instead of
         // throwing.
         configuration = Collections.emptyMap();
      }
      String string = context.key;
      return (String)configuration.get(string);
   }

   @Override
   public final Object then(Task task) {
      switch (kind) {
         case 4: {
            RequestDeduplicator deduplicator = (RequestDeduplicator)this.source;
            Pair key = (Pair)this.state;
            synchronized (deduplicator) {
               deduplicator.pendingRequests.remove(key);
               return task;
            }
         }
         default: {
            TopicRequestDeduplicator deduplicator = (TopicRequestDeduplicator)this.source;
            String topic = (String)this.state;
            synchronized (deduplicator) {
               deduplicator.pendingRequests.remove(topic);
               return task;
            }
         }
      }
   }

   @Override
   public String toString() {
      switch (kind) {
         case 7:
            try {
               String result = this.getBlackMatrix().toString();
               return result;
            } catch (NotFoundException ignored) {
               return "";
            }
         default:
            return super.toString();
         case 11:
            Formatter formatter = new Formatter();

            String res;
            try {
               Codeword[] codewords = ((Codeword[])this.state);
               int line = 0;
               int count = 0;

               for (int n = codewords.length; line < n; ++line) {
                  Codeword it = codewords[line];
                  if(it == null) {
                     formatter.format("%3d:    |   %n", count++);
                  }else {
                     formatter.format("%3d: %3d|%3d%n", count++, it.rowNumber, it.value);
                  }
               }

               res = formatter.toString();
            } catch (Throwable lastException) {
               // Rethrows the original failure after closing the formatter, attaching any close
               // failure as suppressed so neither exception is lost.
               try {
                  throw lastException;
               } finally {
                  try {
                     formatter.close();
                  } catch (Throwable oex) {
                     lastException.addSuppressed(oex);
                  }

               }
            }
            formatter.close();
            return res;
      }
   }

   /**
    * Kind 13 holder for resolveClass, with the package fragment provider as source and the empty
    * resolver cache as state.
    */
   public TaggedHolder(PackageFragmentProvider javaTypeResolverForOuterClass) {
      JavaResolverCache.Empty some = JavaResolverCache.EMPTY;
      this.kind = 13;
      this.source = javaTypeResolverForOuterClass;
      this.state = some;
   }

   /**
    * The box is copied so later changes to the caller's box do not shift toOffset. The array gets
    * one slot per column from minY to maxY.
    */
   public TaggedHolder(BoundingBox codeWords) {
      this.kind = 11;
      this.source = new BoundingBox(codeWords);
      this.state = new Codeword[codeWords.maxY - codeWords.minY + 1];
   }

   /**
    * Kind 7 leaves state null here; getBlackMatrix fills it on first use.
    */
   public TaggedHolder(Binarizer source) {
      this.kind = 7;
      if (source == null) {
         throw new IllegalArgumentException("Binarizer must be non-null.");
      } else {
         this.source = source;
      }
   }

   /**
    * Kind 8 starts its polynomial list with the constant polynomial whose only coefficient is 1.
    */
   public TaggedHolder(GaloisField field) {
      this.kind = 8;
      this.source = field;
      List queen = new ArrayList();
      this.state = queen;
      queen.add(new FieldPolynomial(field, new int[]{1}));
   }

   /**
    * The detector is built eagerly, so an image it cannot work with makes this constructor throw
    * NotFoundException.
    */
   public TaggedHolder(BitMatrix image) throws NotFoundException {
      this.kind = 9;
      this.source = image;
      this.state = new WhiteRectangleDetector(image);
   }

   /**
    * Kind 3 gets a concurrent map with concurrency level 10 and a reference queue. Kind 10 gets
    * the two parallel lists used by addPrefixRange and populateCountryPrefixes. Every other kind
    * gets a HashMap with initial capacity 64 and an empty AtomicReference.
    */
   public TaggedHolder(int type) {
      this.kind = type;
      if (type != 3) {
         if (type != 10) {
            this.source = new HashMap(64);
            this.state = new AtomicReference();
         } else {
            this.source = new ArrayList();
            this.state = new ArrayList();
         }
      } else {
         this.source = new ConcurrentHashMap(16, 0.75F, 10);
         this.state = new ReferenceQueue();
      }
   }

   @Override
   public final void onComplete(Task task) {
      ((EnhancedIntentService)this.source)._lambda$onStartCommand$1$EnhancedIntentService((Intent)this.state, task);
   }

}
