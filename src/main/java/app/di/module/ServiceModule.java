/*
 * Builds the networking layer: a Gson, an OkHttpClient with request logging and a header
 * interceptor, and a Retrofit.Builder joining the two. From that builder it creates the station
 * and album art services. Base URLs come from JVM system properties with built-in defaults, so
 * they can be changed without editing code. The album art factory gets its own logging client
 * instead of the one from createHttpClient.
 */
package app.di.module;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renlefen.network.AlbumArtLoader.AlbumArtFactory;
import com.renlefen.network.service.AlbumArtService;
import com.renlefen.network.service.ItunesSongInfoHttpService;
import com.renlefen.network.service.StationHttpService;
import com.renlefen.radio.RadioController;

import dagger.Module;
import dagger.Provides;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;

@Module
public class ServiceModule {
    /**
     * Sets the base URL on the given builder itself, so the caller's builder is changed. The
     * radio.artwork.url property overrides the default when it is set.
     */
    private AlbumArtService createSongInfoService(Retrofit.Builder builder) {
        builder.baseUrl(System.getProperty("radio.artwork.url", "https://itunes.apple.com/"));
        ItunesSongInfoHttpService.RetrofitService service = builder.build().create(ItunesSongInfoHttpService.RetrofitService.class);
        return new ItunesSongInfoHttpService(service);
    }

    @Provides
    AlbumArtFactory createAlbumArtFactory(AlbumArtService songService) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingBuilder = new HttpLoggingInterceptor();
        loggingBuilder.setLevel(HttpLoggingInterceptor.Level.BASIC);
        clientBuilder.addInterceptor(loggingBuilder);
        OkHttpClient client = clientBuilder.build();
        return new AlbumArtFactory(songService, client.newBuilder().build());
    }

    @Provides
    Retrofit.Builder createRetrofitBuilder(OkHttpClient client, Gson config) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(client);
        builder.addConverterFactory(GsonConverterFactory.create(config));
        return builder;
    }

    @Provides
    Gson createGson() {
        // Uses default Gson settings with no custom type adapters.
        return new GsonBuilder().create();
    }

    @Provides
    OkHttpClient createHttpClient() {
        // BASIC logs the request line and the response status and size, but not headers or bodies.
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BASIC;
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingBuilder = new HttpLoggingInterceptor();
        loggingBuilder.setLevel(level);
        clientBuilder.addInterceptor(loggingBuilder);
        // Tags every outgoing request with the app identification header.
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // Copies the original request and sets this header, replacing any existing value.
                // It keeps the method and body unchanged before passing the request down the
                // chain.
                Request request = chain.request();
                Request.Builder requestBuilder = request.newBuilder();
                requestBuilder.header("X-LIVE365-IOS-APP", "2.2");
                requestBuilder.method(request.method(), request.body());
                return chain.proceed(requestBuilder.build());
            }
        });
        return clientBuilder.build();
    }

    @Provides
    AlbumArtService createSongService(OkHttpClient client, Retrofit.Builder builder, RadioController radioSource) {
        return createSongInfoService(builder);
    }

    @Provides
    StationHttpService createStationService(Retrofit.Builder builder) {
        // Sets the base URL on the passed builder, reading radio.station.url when that property is
        // set, and creates the Retrofit interface from it.
        builder.baseUrl(System.getProperty("radio.station.url", "https://api.station-service.example/v2/"));
        return builder.build().create(StationHttpService.class);
    }
}
