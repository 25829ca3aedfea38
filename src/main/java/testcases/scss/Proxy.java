package testcases.scss;

/** Made by each camera when it is constructed; nothing asks more of it. */
class Proxy {
}
